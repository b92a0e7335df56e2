/*
 * Prepares a getPayProducts call from appid, user id and token, with the progress setting turned
 * off in the constructor; getObservable forwards the three values in that order.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetPayProductsApi extends BaseApi {
    private int appid;
    private int userid;
    private String token;

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public GetPayProductsApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService httpService = retrofit.create(HttpService.class);
        // Values are read only now, so each setter must run before this call or its default (0 or
        // null) is sent.
        return httpService.getPayProducts(appid, userid, token);
    }

}
