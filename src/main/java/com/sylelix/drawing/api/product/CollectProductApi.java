/*
 * Sends user id, token, product id, product type and a collect value to
 * HttpService.collectProduct. Each setter only stores its value, and getObservable reads all five
 * when it is called and hands them to a Retrofit proxy of HttpService in a fixed order.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class CollectProductApi extends BaseApi {
    private int userid;
    private String token;
    private int product_id;
    private int product_type;
    /**
     * Passed unchanged as the last argument; this class gives it no range, and 0 is sent if it is
     * never set.
     */
    private int collect;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public CollectProductApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).collectProduct(
                userid,
                token,
                product_id,
                product_type,
                collect
        );
    }
}
