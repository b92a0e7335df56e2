/*
 * Creates a reward task for a work. Seven values set through the setters (user id, token, work id,
 * duration in days, two reward amounts and a message) are passed in one call to
 * HttpService.createClaim, with the progress display switched on.
 */
package com.sylelix.drawing.api.claim;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 创建悬赏任务
 * 展示加载图标
 */
public class CreateClaimApi extends BaseApi {

    private int userid;
    private String token;
    private int product_id;
    /**
     * Sent as set. Nothing here rejects zero or negative days.
     */
    private int claim_days;
    /**
     * This field and comment_claim are plain ints forwarded unchanged. If a setter is skipped, the
     * value sent is 0.
     */
    private int collect_claim;
    private int comment_claim;
    private String message;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setClaim_days(int claim_days) {
        this.claim_days = claim_days;
    }

    public void setCollect_claim(int collect_claim) {
        this.collect_claim = collect_claim;
    }

    public void setComment_claim(int comment_claim) {
        this.comment_claim = comment_claim;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CreateClaimApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Five ints and two Strings are passed positionally. The four consecutive ints after token
        // would compile in any order, so this order must follow createClaim's signature.
        return retrofit.create(HttpService.class).createClaim(
                userid,
                token,
                product_id,
                claim_days,
                collect_claim,
                comment_claim,
                message);
    }

}
