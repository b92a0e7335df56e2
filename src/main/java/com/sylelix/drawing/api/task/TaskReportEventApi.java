/*
 * Reports a task event: the event name and a count are set alongside the user id and token, and
 * getObservable forwards all four to HttpService.reportTaskEvent.
 */
package com.sylelix.drawing.api.task;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class TaskReportEventApi extends BaseApi {

    private int userid;
    private String token;
    private String event;
    private int count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * Stored as given, with no check that the count is positive.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public TaskReportEventApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Values are captured when this is called, so setting a new event afterwards does not
        // change an observable already built.
        return retrofit.create(HttpService.class)
                .reportTaskEvent(userid, token, event, count);
    }
}
