/*
 * Queries VIP information for the users named in the dst_userids string, sent with the caller's
 * user id and token through HttpService.getVipInfo.
 */
package com.sylelix.drawing.api.user;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetVipInfoApi extends BaseApi {

    private String token;
    private int userid;
    private String dst_userids;

    public GetVipInfoApi(RxAppCompatActivity activity) {
        super(activity);
        // The constructor sits before the setters here, but it sets the same false progress flag.
        setShowProgress(false);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setDst_userids(String dst_userids) {
        this.dst_userids = dst_userids;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The call takes userid before token, though the fields are declared the other way round.
        return retrofit.create(HttpService.class)
                .getVipInfo(userid, token, dst_userids);
    }
}
