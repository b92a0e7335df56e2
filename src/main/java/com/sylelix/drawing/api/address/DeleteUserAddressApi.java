/*
 * Stores a user id, a token and an address id, then builds the deleteUserAddress Observable from
 * them on a Retrofit-built HttpService. The fields are read only inside getObservable, so they
 * must be set first.
 */
package com.sylelix.drawing.api.address;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class DeleteUserAddressApi extends BaseApi {
    private int userid;
    private String token;
    /**
     * If this id is not set, it stays 0, and 0 is the value sent in the request.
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

    public DeleteUserAddressApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Each call to this method creates a new HttpService proxy through retrofit.create and
        // reads the current field values.
        return retrofit.create(HttpService.class).deleteUserAddress(
                userid,
                token,
                address_id
        );
    }
}
