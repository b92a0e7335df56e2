/*
 * Holds a user id, a token and an activity id, then builds the getUserActivityAddress Observable
 * from them on a Retrofit-built HttpService. The values are read when getObservable runs, so the
 * setters must be called before it.
 */
package com.sylelix.drawing.api.address;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetUserActivityAddressApi extends BaseApi {
    private int userid;
    private String token;
    /**
     * An activity id that was never set is sent as 0.
     */
    private int activity_id;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public GetUserActivityAddressApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The arguments are passed by position, so they must stay in the same order as the
        // HttpService parameters.
        return retrofit.create(HttpService.class).getUserActivityAddress(
                userid,
                token,
                activity_id
        );
    }
}
