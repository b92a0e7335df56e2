/*
 * Collects the user, session token, status, sort type and paging values; getObservable passes all
 * six to HttpService.getChallengeList in that fixed order.
 */
package com.sylelix.drawing.api.challenge;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * get_challenge_list: one page of challenges of a status, in a sort order, without the progress
 * dialog.
 */
public class ChallengeListApi extends BaseApi {

    private int userid;
    private String token;
    /**
     * Status and sort type are passed to the server as plain numbers; this class gives no meaning
     * to their values.
     */
    private int status;
    private int sort_type;
    /**
     * Page and page_count default to 0 until their setters are called, and are sent as they are.
     */
    private int page;
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public ChallengeListApi(RxAppCompatActivity context) {
        super(context);
        // BaseApi shows progress by default, so the constructor turns it off.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getChallengeList(userid, token, status, sort_type, page, page_count);
    }
}
