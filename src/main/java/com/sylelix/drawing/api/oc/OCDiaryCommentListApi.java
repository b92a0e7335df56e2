/*
 * Loads a page of comments on one diary entry: the setters store user, token, product id, a String
 * diary id, sort type, page number and page size. The constructor turns the progress flag off, and
 * getObservable forwards all seven values to HttpService.getDiaryCommentList.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCDiaryCommentListApi extends BaseApi{

    private int userid;
    private String token;
    private int product_id;
    /**
     * Unlike the int ids, the diary id is a String, so an unset one is sent as null rather than 0.
     */
    private String diary_id;
    private int sort_type;
    private int page;
    private int page_count;

    public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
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

    public void setSort_type(int sort_type) {
        this.sort_type = sort_type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public OCDiaryCommentListApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // This order differs from the setter order; sort_type, page and page_count are adjacent
        // ints, so the sequence must match the parameters of getDiaryCommentList.
        return retrofit.create(HttpService.class)
                .getDiaryCommentList(userid,token,product_id,diary_id,sort_type,page,page_count);
    }
}
