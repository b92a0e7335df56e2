/*
 * Stores a user id and a token, then asks getDefaultUserAddress on a Retrofit-built HttpService
 * for an Observable. The method takes no other parameters, so these two values are all the request
 * carries.
 */
package com.sylelix.drawing.api.address;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetDefaultUserAddressApi extends BaseApi {
    private int userid;
    private String token;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public GetDefaultUserAddressApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // An unset userid is sent as 0 and an unset token as null.
        return retrofit.create(HttpService.class).getDefaultUserAddress(
                userid,
                token
        );
    }
}
