/*
 * Sends a product id and a follow count through the two-int overload of HttpService.updateDrawing,
 * not through a separate method, with show-progress set to false. getObservable reads both values
 * when it runs, and each is 0 if never set.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UpdateFollowApi extends BaseApi{

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setFollowTimes(int followTimes) {
        this.followTimes = followTimes;
    }

    private int productId;
    private int followTimes;
    public UpdateFollowApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).updateDrawing(productId,followTimes);
    }
}
