/*
 * Sends user id, token, oc_id and product_id to HttpService.submitOC through a Retrofit proxy
 * built in getObservable. The values are read from the fields at the moment getObservable runs, so
 * every setter has to be called before it.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCSubmitApi extends BaseApi {
    private int userid;
    private String token;
    private int oc_id;
    private int product_id;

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

    public OCSubmitApi(RxAppCompatActivity activity) {
        super(activity);
        // Passes true to the inherited setShowProgress, unlike OCTimesApi and ReportDiaryEvilApi
        // in this package, which pass false.
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).submitOC(userid,
                token,
                oc_id,
                product_id
        );
    }
}
