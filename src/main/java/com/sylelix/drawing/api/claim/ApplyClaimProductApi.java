/*
 * Applies to claim one work. The user id, token, work id and the applicant's text are stored by
 * the setters and passed to HttpService.applyClaimProduct. Unlike the challenge requests, the
 * constructor switches the progress display on.
 */
package com.sylelix.drawing.api.claim;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 申领作品
 * 展示加载图标
 */
public class ApplyClaimProductApi extends BaseApi {

    private int userid;
    private String token;
    private int product_id;
    /**
     * Stays null until setContent is called. It is forwarded without a null or length check.
     */
    private String content;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ApplyClaimProductApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The int and String arguments sit at fixed positions that must follow applyClaimProduct's
        // parameter order.
        return retrofit.create(HttpService.class).applyClaimProduct(
                userid,
                token,
                product_id,
                content);
    }

}
