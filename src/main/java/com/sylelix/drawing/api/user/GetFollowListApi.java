/*
 * Loads one page of the follow list, passing user id, token, page and page size to
 * HttpService.getFollowList.
 */
package com.sylelix.drawing.api.user;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetFollowListApi extends BaseApi {

    private int userid;
    private String token;
    private int page;
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Number of entries asked for per page; stored with no range check.
     */
    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public GetFollowListApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Each invocation builds a new call from the current fields, so one instance can fetch
        // several pages by changing page in between.
        return retrofit.create(HttpService.class)
                .getFollowList(userid, token, page, page_count);
    }
}
