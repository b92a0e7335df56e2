/*
 * Wraps HttpService.getItemConfig for a single item id and passes the user id and token with it.
 * getObservable reads the three fields when it runs, so they must be set before it is called.
 */
package com.sylelix.drawing.api.shop;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

//获取道具配置信息
public class GetItemConfigApi extends BaseApi {
    private int userid;
    private String token;
    /**
     * Picks the single item whose configuration is requested; GetItemConfigListApi asks by
     * category instead.
     */
    private int item_id;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public GetItemConfigApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getItemConfig(userid, token, item_id);
    }

}
