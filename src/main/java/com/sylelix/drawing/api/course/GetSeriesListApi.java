/*
 * Builds a series-list request: the setters store the caller's id, token, last_series_id and
 * page_count, and getObservable hands them, in that order, to HttpService.getSeriesList through a
 * Retrofit proxy.
 */
package com.sylelix.drawing.api.course;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetSeriesListApi extends BaseApi{

    private int userid;
    private String token;
    private int last_series_id;
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLast_series_id(int last_series_id) {
        this.last_series_id = last_series_id;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public GetSeriesListApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // last_series_id and page_count are both int, so swapping them here would still compile;
        // this order has to match the parameters of getSeriesList, and any value never set goes
        // out as 0.
        return retrofit.create(HttpService.class)
                .getSeriesList(userid,token,last_series_id,page_count);
    }
}
