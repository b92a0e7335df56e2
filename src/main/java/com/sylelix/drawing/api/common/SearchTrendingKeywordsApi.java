/*
 * Prepares a searchTrendingKeywords call from user id, token and a limit, with the progress
 * setting turned off in the constructor.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class SearchTrendingKeywordsApi extends BaseApi {
    private int userid;
    private String token;
    private int limit;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public SearchTrendingKeywordsApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService httpService = retrofit.create(HttpService.class);
        // limit is forwarded as set, with no range check; left unset it goes as 0, as does userid,
        // while token goes as null.
        return httpService.searchTrendingKeywords(userid, token, limit);
    }

}
