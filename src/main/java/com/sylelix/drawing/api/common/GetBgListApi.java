/*
 * Prepares a paged getBgList call: the setters fill the user id, token, last_background_id and
 * page_count, and getObservable forwards all four in that order to a Retrofit-built HttpService.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetBgListApi extends BaseApi {
    private int userid;
    private String token;
    private int last_background_id;
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLast_background_id(int last_background_id) {
        this.last_background_id = last_background_id;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public GetBgListApi(RxAppCompatActivity context) {
        // There is no setShowProgress call here, so this request keeps whatever progress setting
        // BaseApi starts with.
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Fields are read at this point and passed as arguments, so setters called afterwards do
        // not change the Observable already returned.
        HttpService httpService = retrofit.create(HttpService.class);
        return httpService.getBgList(userid, token, last_background_id, page_count);
    }

}
