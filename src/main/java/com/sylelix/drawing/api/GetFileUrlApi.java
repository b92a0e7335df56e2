/*
 * Looks up a file by name through HttpService.getFileUrl. getObservable builds the proxy from the
 * supplied Retrofit and passes the current fileName, which is null if setFileName was never
 * called.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetFileUrlApi extends BaseApi {

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private String fileName;

    public GetFileUrlApi(RxAppCompatActivity rxAppCompatActivity) {
        super(rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getFileUrl(fileName);
    }
}
