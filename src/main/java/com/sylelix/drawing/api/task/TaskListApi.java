/*
 * Prepares a task-list request holding the user id, token, task type and a task category string,
 * and hands them to HttpService.getTaskList when getObservable runs.
 */
package com.sylelix.drawing.api.task;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class TaskListApi extends BaseApi {

    private int userid;
    private String token;
    private int task_type;
    private String task_category;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTaskType(int taskType) {
        this.task_type = taskType;
    }

    public void setTask_category(String task_category) {
        this.task_category = task_category;
    }
    
    public TaskListApi(RxAppCompatActivity activity) {
        super(activity);
        // Switches the inherited progress flag off for this request.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Arguments go out in the order user, token, type, category; an unset category is passed
        // as null and an unset type as 0.
        return retrofit.create(HttpService.class)
                .getTaskList(userid, token, task_type, task_category);
    }
}
