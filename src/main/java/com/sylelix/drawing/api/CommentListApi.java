/*
 * Requests the comment list for one product through HttpService.getCommentList, with show-progress
 * set to false. The product id is read when getObservable runs, so setProductId must come first;
 * otherwise 0 is sent.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class CommentListApi extends BaseApi {

    public void setProductId(int productId) {
        this.productId = productId;
    }

    private int productId;

    public CommentListApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getCommentList(productId);
    }
}
