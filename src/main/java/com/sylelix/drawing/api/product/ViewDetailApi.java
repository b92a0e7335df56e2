/*
 * Wraps HttpService.viewDetail for one product and passes the user id, token and product id as
 * separate arguments. getObservable reads the fields when it runs, so an unset product id goes out
 * as 0.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class ViewDetailApi extends BaseApi {
    private int userid;         //当前用户id
    private String token;
    private int product_id;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public ViewDetailApi(RxAppCompatActivity context) {
        super(context);
        // Passes false, matching the other product calls.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).viewDetail(userid, token, product_id);
    }
}
