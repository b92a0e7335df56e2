/*
 * Holds the same three listing values as DrawingSquareApi and sends them the same way. It calls
 * getLoginSquare instead of getSquare, so the two classes differ only in which HttpService method
 * is used. The values must be set before getObservable runs, because that is when they are read.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class LoginDrawingSquareApi extends BaseApi {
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

    public LoginDrawingSquareApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The arguments are passed by position in the order page, productType, productSort. Any
        // field not set goes out as 0 or null.
        return retrofit.create(HttpService.class).getLoginSquare(page, productType, productSort);
    }
}
