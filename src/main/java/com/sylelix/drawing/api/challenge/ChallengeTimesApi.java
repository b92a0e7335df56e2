/*
 * Sends a view-count update for one challenge. The setters store the user id, token, challenge id
 * and the amount to add, and getObservable hands them to HttpService.updateChallengeTimes.
 */
package com.sylelix.drawing.api.challenge;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 更新挑战赛浏览数量
 * 不展示加载图标
 */
public class ChallengeTimesApi extends BaseApi {

    private int userid;
    private String token;
    private int ch_id;
    /**
     * Forwarded as given, with no range check here, so zero or negative values reach the service
     * unchanged.
     */
    private int add_pageview;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCh_id(int ch_id) {
        this.ch_id = ch_id;
    }

    public void setAdd_pageview(int add_pageview) {
        this.add_pageview = add_pageview;
    }

    public ChallengeTimesApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Each call creates a fresh HttpService proxy and reads the current field values, so
        // changing a field between calls changes the next request.
        return retrofit.create(HttpService.class).updateChallengeTimes(
                userid,
                token,
                ch_id,
                add_pageview);
    }

}
