/*
 * Prepares a getApk call: the setters fill qd and version_num, and getObservable passes them to a
 * Retrofit-built HttpService and returns its Observable.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetApkApi extends BaseApi {
    private String qd;
    private int version_num;

    public void setQd(String qd) {
        this.qd = qd;
    }

    public void setVersion_num(int version_num) {
        this.version_num = version_num;
    }

    public GetApkApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Fields are read only here, so setters must run first; if unset, version_num goes as 0
        // and qd as null.
        HttpService httpService = retrofit.create(HttpService.class);
        return httpService.getApk(qd, version_num);
    }

}
