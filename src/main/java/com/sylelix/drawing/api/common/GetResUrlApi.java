/*
 * Prepares a getResUrl call for a file name on behalf of a user id and token, using the URL from
 * RBConstants.getDuodrawUrl() as base.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetResUrlApi extends BaseApi {
    private int userid;
    private String token;
    private String file_name;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public GetResUrlApi(RxAppCompatActivity context) {
        super(context);
        // Unlike the other constructors here that touch it, this one sets progress to true.
        setShowProgress(true);
        setBaseUrl(RBConstants.getDuodrawUrl());
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService httpService = retrofit.create(HttpService.class);
        // The argument order is userid, token, file_name; an unset file_name goes as null.
        return httpService.getResUrl(userid, token, file_name);
    }

}
