/*
 * Packages the inputs of HttpService.updateOCTimes: user id, token, oc_id and an add_pageview
 * value, all read from the fields when getObservable builds the call through Retrofit.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCTimesApi extends BaseApi {
    private int userid;
    private String token;
    private int oc_id;
    /**
     * Sent as a plain int; if setAdd_pageview is never called, the request still goes out with
     * Java's default of 0.
     */
    private int add_pageview;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOc_id(int oc_id) {
        this.oc_id = oc_id;
    }

    public void setAdd_pageview(int add_pageview) {
        this.add_pageview = add_pageview;
    }

    public OCTimesApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).updateOCTimes(
                userid,
                token,
                oc_id,
                add_pageview
        );
    }

}
