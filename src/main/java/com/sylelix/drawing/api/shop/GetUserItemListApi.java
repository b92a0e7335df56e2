/*
 * Wraps HttpService.getUserItemList, which lists a user's items with three int options: whether
 * expired items are included, a category filter and a sort type. getObservable reads all of them
 * when it runs, so the setters must come first. Any option left unset is sent as 0.
 */
package com.sylelix.drawing.api.shop;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

//获取用户道具列表
public class GetUserItemListApi extends BaseApi {
    private int userid;
    private String token;
    /**
     * Sent as an int rather than a boolean, like with_item_detail in GetGoodsApi.
     */
    private int include_expired;
    private int category;
    private int sort_type;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setInclude_expired(int include_expired) {
        this.include_expired = include_expired;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setSort_type(int sort_type) {
        this.sort_type = sort_type;
    }

    public GetUserItemListApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getUserItemList(userid, token, include_expired, category, sort_type);
    }
}
