/*
 * Holds the user id, token and banner location, and getObservable sends them to
 * HttpService.getBannerList in that order.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * get_banner_list: the banners of one location, loaded without the progress dialog.
 */
public class BannerListApi extends BaseApi {
    private int userid;
    private String token;
    /**
     * Location stays 0 unless setLocation is called before the request is built.
     */
    private int location;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public BannerListApi(RxAppCompatActivity context) {
        super(context);
        // BaseApi shows progress by default, so the constructor turns it off.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getBannerList(userid, token, location);
    }
}
