/*
 * Holds a user id, a token and two paging values, then builds the getUserAddressList Observable
 * from them on a Retrofit-built HttpService. Each page is requested by setting page and page_count
 * and then calling getObservable again.
 */
package com.sylelix.drawing.api.address;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetUserAddressListApi extends BaseApi {
    private int userid;
    private String token;
    /**
     * An unset page or page_count goes out as 0, so both need setting for a meaningful page
     * request.
     */
    private int page;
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

    public GetUserAddressListApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The arguments follow the HttpService order of userid, token, page, page_count. Page and
        // page_count are both int, so mixing them up would compile silently.
        return retrofit.create(HttpService.class).getUserAddressList(
                userid,
                token,
                page,
                page_count
        );
    }
}
