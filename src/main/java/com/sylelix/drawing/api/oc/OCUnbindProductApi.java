/*
 * Builds the HttpService.unbindOCProduct call from five stored values, passing appid first and
 * then the user, token, oc and product ids. Unlike the other classes in this package it carries an
 * appid, and it never calls setShowProgress, so BaseApi's own setting applies.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCUnbindProductApi extends BaseApi {
    /**
     * Goes first in the argument list of unbindOCProduct and is 0 if setAppid is never called.
     */
    private int appid;
    private int userid;
    private String token;
    private int oc_id;
    private int product_id;

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOc_id(int oc_id) {
        this.oc_id = oc_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public OCUnbindProductApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).unbindOCProduct(appid,
                userid,
                token,
                oc_id,
                product_id
        );
    }
}
