/*
 * Holds the product id of one un-collect request; getObservable creates the HttpService proxy from
 * the Retrofit it is given and returns its unCollect call for that id.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Legacy un-collect of a product (/huashi/api/product/cancleCollectionProduct), without the
 * progress display, like CollectApi.
 */
public class UnCollectApi extends BaseApi {

    /**
     * Stays 0 unless setProductId is called before the request is built.
     */
    private int productId;

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public UnCollectApi(RxAppCompatActivity context) {
        super(context);
        // BaseApi shows progress by default, so the constructor turns it off.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).unCollect(productId);
    }
}
