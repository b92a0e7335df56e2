/*
 * Wraps the HttpService.view call, which sends all its parameters as one Body object rather than
 * as separate arguments like the other calls here. The setters store the user id, token, favourite
 * parameters, intent tags, history and count. getObservable copies them into a new Body each time
 * it runs, so each call gets a body built from the current field values.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.bean.product.HistoryItem;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * @description:首页
 */
public class ViewApi extends BaseApi {
    private int userid;         //当前用户id
    private String token;
    private List<List<Object>> favourite_params;
    private List<String> intent_tags;
    private List<HistoryItem> history;
    private int count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFavourite_params(List<List<Object>> favourite_params) {
        this.favourite_params = favourite_params;
    }

    public void setIntent_tags(List<String> intent_tags) {
        this.intent_tags = intent_tags;
    }

    public void setHistory(List<HistoryItem> history) {
        this.history = history;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ViewApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The lists are assigned by reference, not copied, so the Body shares them with whoever
        // passed them to the setters. Unset lists stay null and an unset count stays 0.
        Body body = new Body();
        body.userid = userid;
        body.token = token;
        body.favourite_params = favourite_params;
        body.intent_tags = intent_tags;
        body.history = history;
        body.count = count;
        return retrofit.create(HttpService.class).view(body);
    }

    /**
     * Public-field holder that mirrors the six setter fields one to one and has no logic of its
     * own.
     */
    public static class Body {
        public int userid;         //当前用户id
        public String token;
        public List<List<Object>> favourite_params;
        public List<String> intent_tags;
        public List<HistoryItem> history;
        public int count;
    }
}
