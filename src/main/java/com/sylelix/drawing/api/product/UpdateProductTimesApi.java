/*
 * Wraps one call to HttpService.updateProductTimes, which sends a product's pageview and follow
 * increments for a user. A caller constructs it with an activity and fills the five fields through
 * the setters. getObservable reads the fields only when it runs, so setters called after an
 * observable is returned do not change it.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UpdateProductTimesApi extends BaseApi {
    private int userid;         //当前用户id
    private String token;
    private int product_id;
    private int add_pageview;
    private int add_follow;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setAdd_pageview(int add_pageview) {
        this.add_pageview = add_pageview;
    }

    public void setAdd_follow(int add_follow) {
        this.add_follow = add_follow;
    }

    public UpdateProductTimesApi(RxAppCompatActivity context) {
        super(context);
        // Passes false, like the other product calls and the shop lookups; PurchaseApi,
        // ConsumeItemApi, EquipItemApi and GetPurchaseLogApi pass true.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).updateProductTimes(userid, token, product_id, add_pageview, add_follow);
    }
}
