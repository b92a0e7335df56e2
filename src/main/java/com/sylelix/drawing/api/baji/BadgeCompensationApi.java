/*
 * Request object for the badgeCompensation call: the caller sets user id, token and badge id, and
 * getObservable passes them in that order to HttpService.badgeCompensation.
 */
package com.sylelix.drawing.api.baji;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class BadgeCompensationApi extends BaseApi {

    private int userid;
    private String token;
    private int badge_id;

    public BadgeCompensationApi(RxAppCompatActivity activity) {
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
        // A new HttpService proxy is created on each call. Unset ints go out as 0 and an unset
        // token as null.
        return retrofit.create(HttpService.class).badgeCompensation(userid, token, badge_id);
    }
}
