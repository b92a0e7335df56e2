/*
 * Requests the watch list of dst_userid on behalf of userid, whose token goes with it; the setters
 * fill the fields and getObservable forwards all three to HttpService.getWatchList.
 */
package com.sylelix.drawing.api.course;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetWatchListApi extends BaseApi{

    private int userid;
    private String token;
    private int dst_userid;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDst_userid(int dst_userid) {
        this.dst_userid = dst_userid;
    }

    public GetWatchListApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // userid and dst_userid are both int, so the compiler would not catch a swap; the order
        // here must follow the declaration of getWatchList.
        return retrofit.create(HttpService.class)
                .getWatchList(userid,token,dst_userid);
    }
}
