/*
 * Holds the arguments for HttpService.addComment, a product id and the comment text. getObservable
 * builds the HttpService proxy from the given Retrofit and passes both fields as they stand at
 * that moment, so both setters must run first.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class AddCommentApi extends BaseApi {

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    private int productId;
    private String commentContent;

    public AddCommentApi(RxAppCompatActivity context) {
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).addComment(productId,commentContent);
    }
}
