/*
 * Applies a relation operation between the caller and dst_user_id, with an int operation code
 * chosen by the caller, through HttpService.userRelationMgr.
 */
package com.sylelix.drawing.api.user;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UserRelationMgrApi extends BaseApi {

    private int userid;
    private String token;
    private int dst_user_id;
    private int operation;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDst_user_id(int dst_user_id) {
        this.dst_user_id = dst_user_id;
    }

    public void setOperation(int operation) {
        // The code is forwarded unchanged with no range check, and 0 is sent if it is never set.
        this.operation = operation;
    }

    public UserRelationMgrApi(RxAppCompatActivity activity) {
        // The base class progress flag is not changed here.
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class)
                .userRelationMgr(userid, token, dst_user_id,operation);
    }
}
