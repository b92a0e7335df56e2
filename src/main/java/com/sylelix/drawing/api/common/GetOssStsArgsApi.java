/*
 * Prepares a getOssStsArgs call carrying user id, token and bucket_num, sent with the progress
 * setting off and against the URL from RBConstants.getDuodrawUrl() rather than BaseApi's own.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetOssStsArgsApi extends BaseApi {
    private int userid;
    private String token;
    private int bucket_num;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBucket_num(int bucket_num) {
        this.bucket_num = bucket_num;
    }

    public GetOssStsArgsApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
        // The base URL is swapped here; classes in this package without this call, such as
        // GetBgListApi, keep BaseApi's URL.
        setBaseUrl(RBConstants.getDuodrawUrl());
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService httpService = retrofit.create(HttpService.class);
        // Arguments go in the order userid, token, bucket_num; an unset bucket_num is sent as 0.
        return httpService.getOssStsArgs(userid, token, bucket_num);
    }

}
