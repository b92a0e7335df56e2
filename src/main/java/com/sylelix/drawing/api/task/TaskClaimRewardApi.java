/*
 * Builds the request that claims a task reward: callers fill in the user id, token and task id
 * through the setters, and getObservable turns those values into the HttpService call.
 */
package com.sylelix.drawing.api.task;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class TaskClaimRewardApi extends BaseApi {

    private int userid;
    private String token;
    private int task_id;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTaskId(int id) {
        this.task_id = id;
    }

    public TaskClaimRewardApi(RxAppCompatActivity activity) {
        super(activity);
        // Passes false to the inherited setShowProgress flag before any request is built.
        setShowProgress(false);
    }


    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Fields are read only when this runs, so the setters must be called first; an unset id
        // goes out as 0 and an unset token as null.
        return retrofit.create(HttpService.class)
                .claimTaskReward(userid, token, task_id);
    }
}
