/*
 * Asks for information on several users in one request: dst_userids is a single string and flags
 * an int, both sent with the caller's user id and token to HttpService.getBatchUserInfo.
 */
package com.sylelix.drawing.api.user;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetBatchUserInfoApi extends BaseApi {

    private int userid;
    private String token;
    private String dst_userids;
    private int flags;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDst_userids(String dst_userids) {
        this.dst_userids = dst_userids;
    }

    /**
     * Passed through as is; nothing in this class interprets the value.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public GetBatchUserInfoApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // dst_userids is forwarded exactly as set, so the caller decides how several ids are
        // written into the one string.
        return retrofit.create(HttpService.class)
                .getBatchUserInfo(userid, token, dst_userids, flags);
    }
}
