/*
 * Passes only a product id and a product type to HttpService.collect, with no user id or token
 * among its arguments, unlike CollectProductApi.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class CollectApi extends BaseApi {
    private int productId;
    private int productType;

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public CollectApi(RxAppCompatActivity activity) {
        super(activity);
        // Passes false to the inherited setShowProgress; both stored values default to 0 if their
        // setters are skipped.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).collect(productId, productType);
    }
}
