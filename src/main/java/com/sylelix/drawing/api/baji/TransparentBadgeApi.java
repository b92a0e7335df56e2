/*
 * Request object for the transparentBadge call: the caller sets user id, token, badge id and the
 * badge base URL, and getObservable passes the four values to HttpService.transparentBadge.
 */
package com.sylelix.drawing.api.baji;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class TransparentBadgeApi extends BaseApi {

    private int userid;
    private String token;
    private int badge_id;
    private String badge_base_url;

    public TransparentBadgeApi(RxAppCompatActivity activity) {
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

    public void setBadgeBaseUrl(String badge_base_url) {
        this.badge_base_url = badge_base_url;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // badge_base_url is sent even when null or empty, unlike in UpdateBajiInfoApi, which drops
        // such values.
        return retrofit.create(HttpService.class).transparentBadge(userid, token, badge_id, badge_base_url);
    }
}
