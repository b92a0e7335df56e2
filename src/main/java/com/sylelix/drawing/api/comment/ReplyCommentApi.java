/*
 * Posts a reply to an existing comment. The setters store the user id, token, work id, reply text,
 * original author id, replied-to comment's author id and that comment's String id, and
 * getObservable forwards all seven to HttpService.replyComment.
 */
package com.sylelix.drawing.api.comment;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 发表评论回复
 */
public class ReplyCommentApi extends BaseApi {

    private int userid;
    private String token;

    private int product_id;
    private String content;//回复内容
    private int auther_user_id;//原创作者id
    private int reply_user_id;//回复评论作者id
    /**
     * A String, unlike the other ids. It is null until set and is passed on unchanged.
     */
    private String reply_comment_id;//被回复的评论id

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

    public void setAuther_user_id(int auther_user_id) {
        this.auther_user_id = auther_user_id;
    }

    public void setReply_user_id(int reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public void setReply_comment_id(String reply_comment_id) {
        this.reply_comment_id = reply_comment_id;
    }

    public ReplyCommentApi(RxAppCompatActivity context) {
        super(context);
        // Turned off, the same as for the other comment posting requests.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // auther_user_id and reply_user_id are adjacent ints, so swapping them would compile and
        // send the two roles reversed. This order must follow replyComment's signature.
        return retrofit.create(HttpService.class).replyComment(
                userid,
                token,
                product_id,
                content,
                auther_user_id,
                reply_user_id,
                reply_comment_id);
    }

}
