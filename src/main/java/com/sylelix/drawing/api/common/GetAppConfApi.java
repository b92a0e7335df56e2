/*
 * Prepares a getAppConf call from two ints, appid and tags, which are set through the setters and
 * passed to a Retrofit-built HttpService with the progress setting off.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetAppConfApi extends BaseApi {
    private int appid;
    private int tags;

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setTags(int tags) {
        this.tags = tags;
    }

    public GetAppConfApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Both ints default to 0, so a setter skipped before this call sends 0 rather than
        // failing.
        HttpService httpService = retrofit.create(HttpService.class);
        return httpService.getAppConf(appid, tags);
    }

}
