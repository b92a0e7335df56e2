/*
 * Fetches the caller's notices: the constructor sets the base-class progress flag to true, the two
 * setters store user id and token, and getObservable passes them to HttpService.getMyNotice.
 */
package com.sylelix.drawing.api.notice;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetMyNoticeApi extends BaseApi{

    private int userid;
    private String token;

    public GetMyNoticeApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(true);
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // If the setters are never called, 0 and null are sent.
        return retrofit.create(HttpService.class).getMyNotice(userid,token);
    }
}
