/*
 * Stores a user id, a token and an address id, then requests one address through
 * getUserAddressDetail on a Retrofit-built HttpService. All three values are read only inside
 * getObservable, so they must be set before it is called.
 */
package com.sylelix.drawing.api.address;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetUserAddressDetailApi extends BaseApi {
    private int userid;
    private String token;
    /**
     * If this id is not set, the request carries 0.
     */
    private int address_id;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public GetUserAddressDetailApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // A new proxy is created on each call, and the fields are read as they stand at that
        // moment.
        return retrofit.create(HttpService.class).getUserAddressDetail(
                userid,
                token,
                address_id
        );
    }
}
