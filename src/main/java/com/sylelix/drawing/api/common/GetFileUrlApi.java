/*
 * Prepares a getFileUrl call for one file name, set through setFileName and forwarded to a
 * Retrofit-built HttpService; BaseApi's progress setting and base URL are left as they are.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetFileUrlApi extends BaseApi {
    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public GetFileUrlApi(RxAppCompatActivity context) {
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // A fileName not set before this call is passed as null.
        HttpService httpService = retrofit.create(HttpService.class);
        return httpService.getFileUrl(fileName);
    }

}
