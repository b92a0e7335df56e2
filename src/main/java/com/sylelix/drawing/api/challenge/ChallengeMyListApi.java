/*
 * Requests the current user's challenge list one page at a time. The setters store the user id,
 * token, sort code, page number and page size, and getObservable forwards them unchanged to
 * HttpService.getMyChallengeList.
 */
package com.sylelix.drawing.api.challenge;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 我的挑战赛列表
 * 不展示加载图标
 */
public class ChallengeMyListApi extends BaseApi {

    private int userid;
    private String token;
    /**
     * The sort code is not interpreted here. It is passed through as given and is 0 if the setter
     * is never called.
     */
    private int sort_type;
    private int page;
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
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

    public ChallengeMyListApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Arguments bind by position to getMyChallengeList's parameters. Swapping two int values
        // would still compile, so this order must match that method's signature.
        return retrofit.create(HttpService.class).getMyChallengeList(
                userid,
                token,
                sort_type,
                page,
                page_count);
    }

}
