/*
 * Holds app id, user id, token and product id; getObservable sends them to
 * HttpService.accelerateProductAudit in that order.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * accelerate_product_audit: pays to move a submitted product up the audit queue.
 */
public class AccelerateProductAuditApi extends BaseApi {

    /**
     * Numeric fields default to 0 and the token to null if their setters are not called.
     */
    private int appid;
    private int userid;
    private String token;
    private int productId;

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public AccelerateProductAuditApi(RxAppCompatActivity context) {
        // The progress dialog is left on, since unlike the list requests this constructor does not
        // call setShowProgress(false).
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).accelerateProductAudit(appid, userid, token, productId);
    }
}
