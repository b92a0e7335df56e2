/*
 * Requests the user's messages for an app id, sending user id, token and appid to
 * HttpService.getUserMessage when getObservable is called.
 */
package com.sylelix.drawing.api.user;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetUserMessageApi extends BaseApi {

    private int userid;
    private String token;
    private int appid;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public GetUserMessageApi(RxAppCompatActivity activity) {
        super(activity);
        // Progress flag off for this request.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // If setAppid is never called, the appid sent is 0.
        return retrofit.create(HttpService.class)
                .getUserMessage(userid, token, appid);
    }
}
