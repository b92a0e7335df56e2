/*
 * Requests one page of HttpService.followProductList for a user, sending user id, token, page and
 * page_count as read from the fields when getObservable runs. It never calls setShowProgress, so
 * BaseApi's own setting applies.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class FollowProductListApi extends BaseApi {
    private int userid;
    private String token;
    private int page;
    /**
     * Sent unchanged together with page; both are 0 unless their setters run.
     */
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public FollowProductListApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).followProductList(
                userid,
                token,
                page,
                page_count
        );
    }
}
