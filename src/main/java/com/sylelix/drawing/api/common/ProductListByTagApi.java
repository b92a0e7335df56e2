/*
 * Prepares a paged getProductListByTag call: the setters fill user id, token, product_type,
 * tag_id, page and page_count, and getObservable forwards all six in that order.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class ProductListByTagApi extends BaseApi {
    private int userid;
    private String token;
    private int product_type;
    private int tag_id;
    private int page;
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public ProductListByTagApi(RxAppCompatActivity context) {
        // Progress and base URL stay as BaseApi sets them.
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService httpService = retrofit.create(HttpService.class);
        // Each int argument defaults to 0, so a skipped setter sends 0 for that field; the order
        // here must match getProductListByTag's parameter list, since swapping ints still
        // compiles.
        return httpService.getProductListByTag(userid, token, product_type, tag_id, page, page_count);
    }

}
