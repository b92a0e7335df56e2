/*
 * Requests the details of the reward on one work, paged. The work id, page number and page size
 * are stored by the setters and sent with the user id and token to HttpService.getClaimProduct.
 * The progress setting is left at BaseApi's default.
 */
package com.sylelix.drawing.api.claim;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获得悬赏详情
 */
public class GetClaimProductApi extends BaseApi {

    private int userid;
    private String token;
    private int product_id;
    /**
     * Page number and page size both default to 0 when their setters are not called.
     */
    private int page;
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public GetClaimProductApi(RxAppCompatActivity context) {
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Passed by position, so product_id, page and page_count must stay in the order
        // getClaimProduct declares.
        return retrofit.create(HttpService.class).getClaimProduct(
                userid,
                token,
                product_id,
                page,
                page_count);
    }

}
