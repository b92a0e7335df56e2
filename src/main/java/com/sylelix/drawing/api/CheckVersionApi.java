/*
 * Packs a file name and an int version number for HttpService.checkVersion, and both are read when
 * getObservable builds the call from the supplied Retrofit. An unset versionNum goes out as 0 and
 * an unset fileName as null, because the fields keep Java's defaults.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class CheckVersionApi extends BaseApi {

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private String fileName;

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    private int versionNum;

    public CheckVersionApi(RxAppCompatActivity rxAppCompatActivity) {
        super(rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).checkVersion(fileName,versionNum);
    }
}
