/*
 * Request object for the getBajiInfoDetail call: the caller sets user id, token and badge id, and
 * getObservable passes them to HttpService.getBajiInfoDetail.
 */
package com.sylelix.drawing.api.baji;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
      * desc {获取八脚兽个人信息}
      */
public class GetBajiInfoDetailApi extends BaseApi {
    private int userid;
    private String token;
    private int badge_id;

    public GetBajiInfoDetailApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress( true );
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBadgeId(int badge_id) {
        this.badge_id = badge_id;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Nothing here validates the ids, so any setter left uncalled sends 0 for its field.
        return retrofit.create(HttpService.class).getBajiInfoDetail(userid, token, badge_id);
    }
}
