/*
 * Holds the user, token, tag string and paging values; getObservable sends them to
 * HttpService.searchTemplate in that order.
 */
package com.sylelix.drawing.api.template;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * search_template: one page of templates matching the tags, without the progress dialog.
 */
public class TemplateSearchApi extends BaseApi {

    private int userid;
    private String token;
    /**
     * The tag string is sent exactly as set; any splitting or joining of tags happens outside this
     * class.
     */
    private String tags;
    private int page;
    /**
     * Page and page_count default to 0 until their setters are called.
     */
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public TemplateSearchApi(RxAppCompatActivity context) {
        super(context);
        // BaseApi shows progress by default, so the constructor turns it off.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).searchTemplate(userid, token, tags, page, page_count);
    }
}
