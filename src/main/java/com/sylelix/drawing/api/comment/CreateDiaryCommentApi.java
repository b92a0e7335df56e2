/*
 * Posts a threaded reply comment. Eight values set through the setters (user id, token, work id,
 * text, author id, replied-to user id, replied-to comment id and diary id) are forwarded to
 * HttpService.createDiaryComment without the progress display.
 */
package com.sylelix.drawing.api.comment;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 发表盖楼评论
 */
public class CreateDiaryCommentApi extends BaseApi {

    private int userid;
    private String token;

    private int product_id;
    private String content;//评论内容
    /**
     * Held as a String, unlike the int work id. It is null until set and is passed through as is.
     */
    private String diary_id;
    private int auther_user_id;
    private int reply_user_id;
    /**
     * A String id, null unless setReply_comment_id is called. Both this field and diary_id may
     * therefore reach the service as null.
     */
    private String reply_comment_id;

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

    public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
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

    public CreateDiaryCommentApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // diary_id is passed last, after reply_comment_id, although it is declared and set
        // earlier. Both are Strings, so swapping them would compile, and this order must follow
        // createDiaryComment's signature.
        return retrofit.create(HttpService.class).createDiaryComment(
                userid,
                token,
                product_id,
                content,
                auther_user_id,
                reply_user_id,
                reply_comment_id,
                diary_id);
    }

}
