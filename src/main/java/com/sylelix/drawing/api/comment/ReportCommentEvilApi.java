/*
 * Reports a comment. The work id, comment id, a reason code and free-text reason are set on the
 * instance, then getObservable sends them with the user id and token to
 * HttpService.reportCommentEvil without the progress display.
 */
package com.sylelix.drawing.api.comment;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 评论举报
 */
public class ReportCommentEvilApi extends BaseApi {

    private int userid;
    private String token;

    private int product_id;
    private String comment_id;
    /**
     * The reason code is forwarded as an int without interpretation. It is 0 if never set.
     */
    private int reason_type;
    /**
     * Null until setReason is called, and forwarded without a check.
     */
    private String reason;

    public ReportCommentEvilApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setReason_type(int reason_type) {
        this.reason_type = reason_type;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // comment_id and reason are Strings at separate positions and the ints lie between them,
        // so the order here must match reportCommentEvil's parameters.
        return retrofit.create(HttpService.class).reportCommentEvil(
                userid,
                token,
                product_id,
                comment_id,
                reason_type,
                reason);
    }

}
