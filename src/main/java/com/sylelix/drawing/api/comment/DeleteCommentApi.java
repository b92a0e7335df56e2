/*
 * Deletes one comment by its String id. The user id, token and comment id are set on the instance,
 * then getObservable forwards them to HttpService.deleteComment without the progress display.
 */
package com.sylelix.drawing.api.comment;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 删除评论
 */
public class DeleteCommentApi extends BaseApi {

    private int userid;
    private String token;

    /**
     * Null until setComment_id is called. It is forwarded without a check.
     */
    private String comment_id;

    public DeleteCommentApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The current field values are read at call time, so the setters must run before this for
        // the intended comment to be sent.
        return retrofit.create(HttpService.class).deleteComment(
                userid,
                token,
                comment_id);
    }

}
