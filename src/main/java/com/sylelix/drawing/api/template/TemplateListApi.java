/*
 * Requests one page of templates: the setters record sort type, page number and page size, and
 * getObservable passes them with the user id and token to HttpService.getTemplateList.
 */
package com.sylelix.drawing.api.template;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class TemplateListApi extends BaseApi {

    private int userid;
    private String token;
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

    /**
     * Stored with no range check; 0 is kept if this setter is skipped.
     */
    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public TemplateListApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Argument order is user, token, sort type, page, page size; any int left unset goes out
        // as 0.
        return retrofit.create(HttpService.class).getTemplateList(userid, token, sort_type, page, page_count);
    }
}
