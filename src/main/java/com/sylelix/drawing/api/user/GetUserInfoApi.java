/*
 * Fetches one user's information: the caller's user id and token identify the requester,
 * dst_userid picks the user looked up, and flags is passed along to HttpService.getUserInfo.
 */
package com.sylelix.drawing.api.user;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetUserInfoApi extends BaseApi {

    private int userid;
    private String token;
    private int dst_userid;
    private int flags;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDst_userid(int dst_userid) {
        this.dst_userid = dst_userid;
    }

    /**
     * Stored and forwarded unchanged; no value is checked here.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public GetUserInfoApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Unlike GetBatchUserInfoApi, the target here is a single int id rather than a string.
        return retrofit.create(HttpService.class)
                .getUserInfo(userid, token, dst_userid, flags);
    }
}
