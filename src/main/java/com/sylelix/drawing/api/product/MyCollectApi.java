/*
 * Asks HttpService.getCollect for one page of collected items filtered by a product type held as a
 * String, with no user id or token among the arguments.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class MyCollectApi extends BaseApi {
    private String productType;
    private int page;

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public MyCollectApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Page is passed first and productType second, the reverse of the order in which the
        // setters are laid out.
        return retrofit.create(HttpService.class).getCollect(page, productType);
    }
}
