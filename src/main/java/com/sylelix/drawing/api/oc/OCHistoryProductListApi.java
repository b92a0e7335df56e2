/*
 * Fetches the product list tied to one OC id for the given user and token; the constructor turns
 * the progress flag off and getObservable forwards the three values to
 * HttpService.getOCHistoryProductList.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCHistoryProductListApi extends BaseApi {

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

    public OCHistoryProductListApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Left unset, oc_id is sent as 0 and token as null.
        return retrofit.create(HttpService.class)
                .getOCHistoryProductList(userid,token,oc_id);
    }
}
