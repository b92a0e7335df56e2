/*
 * Requests the details of one challenge: callers set the user id, token and challenge id, then
 * getObservable passes them to HttpService.getChallengeInfo without checking them.
 */
package com.sylelix.drawing.api.challenge;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 挑战赛信息
 * 不展示加载图标
 */
public class ChallengeInfoApi extends BaseApi {

    private int userid;
    private String token;
    private int ch_id;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCh_id(int ch_id) {
        this.ch_id = ch_id;
    }

    public ChallengeInfoApi(RxAppCompatActivity context) {
        super(context);
        // Set in the constructor, so the setting is in place before any caller can use the
        // instance.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Fields are read at the moment this runs, so setters called afterwards do not change the
        // returned Observable. An unset int goes out as 0 and an unset token as null.
        return retrofit.create(HttpService.class).getChallengeInfo(
                userid,
                token,
                ch_id);
    }

}
