/*
 * Posts a new comment on a work. The setters store the user id, token, work id, comment text and
 * the author's user id, and getObservable sends them to HttpService.createComment without the
 * progress display.
 */
package com.sylelix.drawing.api.comment;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 新建评论
 */
public class CreateCommentApi extends BaseApi {

    private int userid;
    private String token;

    private int product_id;
    /**
     * Null until setContent is called, and forwarded without any empty or length check.
     */
    private String content;//评论内容
    /**
     * A separate value from userid. The caller supplies the work author's id here, and the
     * commenter's id goes in userid.
     */
    private int auther_user_id;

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

    public CreateCommentApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Argument order is positional. content sits between two ints, so moving it would fail to
        // compile, but swapping product_id and auther_user_id would not.
        return retrofit.create(HttpService.class).createComment(
                userid,
                token,
                product_id,
                content,
                auther_user_id);
    }

}
