/*
 * Builds the request that fetches one series: the three setters fill the fields, and getObservable
 * later passes them by position to HttpService.getSeriesInfo through a Retrofit proxy.
 */
package com.sylelix.drawing.api.course;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetSeriesInfoApi extends BaseApi{

    private int userid;
    private String token;
    private int series_id;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public GetSeriesInfoApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // A setter that is never called leaves its field at the Java default, 0 for the ints and
        // null for token, and that value is what gets sent.
        return retrofit.create(HttpService.class)
                .getSeriesInfo(userid,token,series_id);
    }
}
