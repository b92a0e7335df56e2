/*
 * Fetches the details of one OC for the given user and token; the constructor turns the progress
 * flag off and getObservable passes the three values to HttpService.getOCInfo.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCInfoApi extends BaseApi {

    private int userid;
    private String token;
    private int oc_id;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOc_id(int oc_id) {
        this.oc_id = oc_id;
    }

    public OCInfoApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // A field that is never set goes out at its default, 0 for the ids and null for the token.
        return retrofit.create(HttpService.class).getOCInfo(userid,token,oc_id);
    }
}
