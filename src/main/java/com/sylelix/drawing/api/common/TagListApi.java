/*
 * Prepares a paged getTagList call: the setters fill user id, token, page and page_count, and
 * getObservable forwards them in that order with the progress setting off.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class TagListApi extends BaseApi {
    private int userid;
    private String token;
    private int page;
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public TagListApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService httpService = retrofit.create(HttpService.class);
        // page and page_count are passed as given, without checks; both are 0 if unset, and a new
        // page needs setPage before the next getObservable call.
        return httpService.getTagList(userid, token, page, page_count);
    }

}
