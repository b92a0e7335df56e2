/*
 * Requests one page of comments on a work. The work id, sort code and page number are set on the
 * instance, along with the user id and token, and getObservable forwards them to
 * HttpService.getCommentList. The constructor switches the progress display on.
 */
package com.sylelix.drawing.api.comment;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取作品评论列表
 */
public class GetCommentListApi extends BaseApi {

    private int product_id;

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    /**
     * Assigns a field declared further down. Field order in Java has no effect on this.
     */
    public void setSort_type(int sort_type) {
        this.sort_type = sort_type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    private int sort_type;

    /**
     * Only the page number is sent. No page size is part of this request.
     */
    private int page;// 第几页

    public GetCommentListApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(true);
    }

    private int userid;
    private String token;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Five positional arguments. The three trailing ints would compile in any order, so keep
        // them matched to getCommentList's parameters.
        return retrofit.create(HttpService.class).getCommentList(
                userid,
                token,
                product_id,
                sort_type,
                page);
    }

}
