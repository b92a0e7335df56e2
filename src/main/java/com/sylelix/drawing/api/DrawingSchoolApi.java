package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Passes a token string and a page number to HttpService.getSchool. The constructor leaves the
 * inherited show-progress setting untouched, and getObservable reads both fields when called, so
 * the token and page must be set first.
 */
public class DrawingSchoolApi extends BaseApi{

    public void setToken(String token) {
        this.token = token;
    }

    public void setPage(int page) {
        this.page = page;
    }

    private String token;
    private int page;

    public DrawingSchoolApi(RxAppCompatActivity context) {
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getSchool(token,page);
    }
}
