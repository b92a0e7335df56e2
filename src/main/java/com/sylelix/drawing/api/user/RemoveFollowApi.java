/*
 * Removes a follow: the caller's user id and token plus the target dst_user_id go to
 * HttpService.removeFollow, with the same fields as AddFollowApi.
 */
package com.sylelix.drawing.api.user;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class RemoveFollowApi extends BaseApi {

    private int userid;
    private String token;
    private int dst_user_id;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDst_user_id(int dst_user_id) {
        // The user whose follow is removed; 0 if never set.
        this.dst_user_id = dst_user_id;
    }

    public RemoveFollowApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Retrofit.create builds the proxy fresh on each call, so no HttpService instance is kept.
        return retrofit.create(HttpService.class)
                .removeFollow(userid, token, dst_user_id);
    }
}
