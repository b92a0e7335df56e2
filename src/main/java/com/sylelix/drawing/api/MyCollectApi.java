/*
 * Fetches one page of collected items through HttpService.getCollect, with show-progress set to
 * true. getObservable passes page first and then productType, which is a string here, and reads
 * both at call time; an unset page is 0.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class MyCollectApi extends BaseApi{

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    private String productType;
    private int page;

    public MyCollectApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getCollect(page,productType);
    }
}
