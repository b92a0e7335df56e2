/*
 * Requests a page of products for dst_userid, sending the caller's user id and token along with a
 * product type, paging values and an order type to HttpService.getProductList. Setters only store,
 * and getObservable passes all seven values in a fixed order to a Retrofit proxy of HttpService.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetProductListApi extends BaseApi {
    private int userid;
    private String token;
    /**
     * Sent third, after userid and token, as a separate user id; the two ids are never set from
     * each other.
     */
    private int dst_userid;
    private int product_type;
    private int page;
    private int page_count;
    private int order_type;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDst_userid(int dst_userid) {
        this.dst_userid = dst_userid;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public GetProductListApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getProductList(
                userid,
                token,
                dst_userid,
                product_type,
                page,
                page_count,
                order_type
        );
    }
}
