/*
 * Sends a product id and a product type to HttpService.collect, and the constructor sets the
 * inherited show-progress flag to false. Both ints stay 0 until their setters run, and
 * getObservable reads them only when it is called.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class CollectApi extends BaseApi{

    private int productId;
    private int productType;

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public CollectApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).collect(productId,productType);
    }
}
