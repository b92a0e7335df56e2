/*
 * Collects a page number, a product type and a sort value for a square listing, then turns them
 * into an RxJava Observable through the getSquare call on a Retrofit-built HttpService. The
 * setters only store values, and getObservable reads them when it is invoked, so every setter must
 * run before that call.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class DrawingSquareApi extends BaseApi {
    private String productType;
    private int page;
    private int productSort;

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setProductSort(int productSort) {
        this.productSort = productSort;
    }

    public DrawingSquareApi(RxAppCompatActivity activity) {
        super(activity);
        // The constructor passes true to the inherited setShowProgress, unlike
        // PersonageCollectionApi, which passes false.
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Any field that was never set goes out at its default: page and productSort as 0 and
        // productType as null.
        return retrofit.create(HttpService.class).getSquare(page, productType, productSort);
    }
}
