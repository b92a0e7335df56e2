/*
 * Fetches one product's detail through HttpService.getSquareDetail. setProductId must run before
 * getObservable, which reads the id at call time and sends 0 if it was never set. Show-progress is
 * left at BaseApi's setting.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class SquareDetailApi extends BaseApi{

    public void setProductId(int productId) {
        this.productId = productId;
    }

    private int productId;
    public SquareDetailApi(RxAppCompatActivity context) {
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getSquareDetail(productId);
    }
}
