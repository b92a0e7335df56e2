/*
 * Sends a keyword search to HttpService.searchProduct with user id, token, the keyword, a numeric
 * search type and paging values, all read from the fields when getObservable runs. Its constructor
 * passes true to setShowProgress, as OCSubmitApi and DeleteMyDraftApi do.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class SearchProductApi extends BaseApi {
    private int userid;
    private String token;
    /**
     * Passed exactly as set, with no trimming or empty check here; an unset keyword goes out as
     * null.
     */
    private String keyword;
    private int search_type;
    private int page;
    /**
     * page and page_count are sent as given; both are 0 unless their setters run.
     */
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearch_type(int search_type) {
        this.search_type = search_type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public SearchProductApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).searchProduct(
                userid,
                token,
                keyword,
                search_type,
                page,
                page_count
        );
    }
}
