/*
 * Sends a like value for one comment. The comment's String id and an int thumbs value are set on
 * the instance, then getObservable passes them with the user id and token to
 * HttpService.thumbsComment.
 */
package com.sylelix.drawing.api.comment;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 对评论点赞
 */
public class ThumbsCommentApi extends BaseApi {

    private int userid;
    private String token;

    private String comment_id;
    /**
     * Forwarded unchanged. This class gives no meaning to particular values, and the value is 0
     * when setThumbs is skipped.
     */
    private int thumbs;

    public ThumbsCommentApi(RxAppCompatActivity context) {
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

    public void setThumbs(int thumbs) {
        this.thumbs = thumbs;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Reads the fields at call time, so setComment_id and setThumbs must be called first.
        return retrofit.create(HttpService.class).thumbsComment(
                userid,
                token,
                comment_id,
                thumbs);
    }

}
