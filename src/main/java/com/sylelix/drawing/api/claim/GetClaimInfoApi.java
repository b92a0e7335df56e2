/*
 * Fetches the reward explanation with only the user id and token. The constructor never calls
 * setShowProgress, so the display follows BaseApi's own setting.
 */
package com.sylelix.drawing.api.claim;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取悬赏说明信息
 */
public class GetClaimInfoApi extends BaseApi {

    private int userid;
    private String token;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public GetClaimInfoApi(RxAppCompatActivity context) {
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Takes no other parameters. The same two fields are read each time this is called.
        return retrofit.create(HttpService.class).getClaimInfo(
                userid,
                token);
    }

}
