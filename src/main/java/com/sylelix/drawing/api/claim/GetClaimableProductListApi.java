/*
 * Lists the works that can be claimed, one page at a time. The sort code, page number and page
 * size are set on the instance, then getObservable forwards them with the user id and token to
 * HttpService.getClaimableProductList. No setShowProgress call is made.
 */
package com.sylelix.drawing.api.claim;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 悬赏作品展示接口
 */
public class GetClaimableProductListApi extends BaseApi {

    private int userid;
    private String token;
    /**
     * The sort code is forwarded unchanged. This class does not interpret it.
     */
    private int sort_type;
    private int page;
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSort_type(int sort_type) {
        this.sort_type = sort_type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public GetClaimableProductListApi(RxAppCompatActivity context) {
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The three trailing ints are positional. Keeping them in this order is what matches
        // getClaimableProductList, since a swap would still compile.
        return retrofit.create(HttpService.class).getClaimableProductList(
                userid,
                token,
                sort_type,
                page,
                page_count);
    }

}
