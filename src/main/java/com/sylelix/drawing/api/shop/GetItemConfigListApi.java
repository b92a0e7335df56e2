/*
 * Wraps HttpService.getItemConfigList, which requests configuration entries by item category
 * instead of by a single item id as GetItemConfigApi does. getObservable reads the user id, token
 * and category at call time, so an unset category is sent as 0.
 */
package com.sylelix.drawing.api.shop;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

//拉取道具配置列表
public class GetItemConfigListApi extends BaseApi {
    private int userid;
    private String token;
    private int item_category;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setItem_category(int item_category) {
        this.item_category = item_category;
    }

    public GetItemConfigListApi(RxAppCompatActivity context) {
        super(context);
        // Passes false, the same as GetItemConfigApi.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getItemConfigList(userid, token, item_category);
    }
}
