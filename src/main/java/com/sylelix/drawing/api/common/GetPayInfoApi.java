/*
 * Prepares a getPayInfo call from a user id and token set through the setters, forwarded to a
 * Retrofit-built HttpService with BaseApi's progress setting unchanged.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetPayInfoApi extends BaseApi {
    private int userid;
    private String token;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public GetPayInfoApi(RxAppCompatActivity context) {
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // An unset userid goes as 0 and an unset token as null; neither is checked here.
        HttpService httpService = retrofit.create(HttpService.class);
        return httpService.getPayInfo(userid, token);
    }

}
