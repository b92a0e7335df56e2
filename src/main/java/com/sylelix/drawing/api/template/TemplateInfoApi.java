/*
 * Fetches one template's details by its tpl_id, together with the caller's user id and token,
 * through HttpService.getTemplateInfo.
 */
package com.sylelix.drawing.api.template;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class TemplateInfoApi extends BaseApi {

    private int userid;
    private String token;
    private int tpl_id;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTpl_id(int tpl_id) {
        this.tpl_id = tpl_id;
    }

    public TemplateInfoApi(RxAppCompatActivity activity) {
        super(activity);
        // Turns the base class progress flag off.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // A new HttpService proxy comes from Retrofit.create on each call; a tpl_id never set is
        // sent as 0.
        return retrofit.create(HttpService.class).getTemplateInfo(userid, token, tpl_id);
    }
}
