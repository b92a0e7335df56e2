/*
 * Collects a report made of a product id, a diary id, a numeric reason type and a free-text
 * reason, plus the caller's user id and token. It passes them to HttpService.reportDiaryEvil when
 * getObservable runs, and both reason fields are sent exactly as set, each independent of the
 * other.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class ReportDiaryEvilApi extends BaseApi {
    private int userid;
    private String token;
    private int product_id;
    /**
     * Unlike product_id, this id is a String, so when it is never set it goes out as null rather
     * than 0.
     */
    private String diary_id;
    private int reason_type;
    private String reason;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
    }

    public void setReason_type(int reason_type) {
        this.reason_type = reason_type;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ReportDiaryEvilApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).reportDiaryEvil(
                userid,
                token,
                product_id,
                diary_id,
                reason_type,
                reason
        );
    }
}
