/*
 * Holds a bucket number for HttpService.getAliOss, with show-progress set to false. getObservable
 * creates the proxy from the given Retrofit and passes a fixed first argument plus the bucket
 * number, so setBucketNum must run before it or null is sent.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class AliOssParamApi extends BaseApi {

    public void setBucketNum(String bucketNum) {
        this.bucketNum = bucketNum;
    }

    private String bucketNum;
    public AliOssParamApi(RxAppCompatActivity rxAppCompatActivity) {
        super(rxAppCompatActivity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getAliOss("hello",bucketNum);
    }
}
