/*
 * Sends updated figures for a series: the setters collect user, token, series and product ids plus
 * the pageview_times, collections and follow_times counts, and getObservable passes all seven to
 * HttpService.updateSeriesInfo in a single call.
 */
package com.sylelix.drawing.api.course;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UpdateSeriesInfoApi extends BaseApi{

    private int userid;
    private String token;
    private int series_id;
    private int product_id;
    /**
     * The counts are sent exactly as given, and a setter left uncalled sends 0 for its count,
     * since int fields default to 0.
     */
    private int pageview_times;
    private int collections;
    private int follow_times;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setPageview_times(int pageview_times) {
        this.pageview_times = pageview_times;
    }

    public void setCollections(int collections) {
        this.collections = collections;
    }

    public void setFollow_times(int follow_times) {
        this.follow_times = follow_times;
    }

    public UpdateSeriesInfoApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Six of the seven arguments are int, so only the parameter order of updateSeriesInfo
        // keeps them apart; reordering them here compiles but sends values under the wrong names.
        return retrofit.create(HttpService.class)
                .updateSeriesInfo(userid,token,series_id,product_id,pageview_times
                        ,collections,follow_times);
    }
}
