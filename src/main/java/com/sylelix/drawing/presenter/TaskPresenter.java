/*
 * Sends task requests for the logged-in user: the task list, event reports and reward claims, with
 * replies forwarded to a view. A static variant of event reporting works without any view. Each
 * method reads the id and token from AccountManager, returns silently when the id is not positive,
 * then builds and dispatches the request through HttpManager. The task list passes through
 * TaskDataProcessor before the view sees it. Reward claims and event reports post EventBus
 * messages 42 and 43 on success.
 */
package com.sylelix.drawing.presenter;

import android.text.TextUtils;

import com.sylelix.drawing.api.task.TaskClaimRewardApi;
import com.sylelix.drawing.api.task.TaskListApi;
import com.sylelix.drawing.api.task.TaskReportEventApi;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.task.TaskClaimRewardBean;
import com.sylelix.drawing.bean.task.TaskInfo;
import com.sylelix.drawing.bean.task.TaskListBean;
import com.sylelix.drawing.bean.task.TaskRepotEventBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.TaskContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskPresenter implements TaskContract.Presenter{

    /**
     * Receives replies and tagged errors; set once in the constructor.
     */
    private TaskContract.View view;

    public TaskPresenter(TaskContract.View view){
        this.view = view;
    }

    @Override
    public void getTaskList(RxAppCompatActivity context,
                            int taskType,
                            String category){
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();

        // With no logged-in user (id 0 or less), nothing is sent and the view gets no callback.
        if( userid <= 0 ){
            return ;
        }

        TaskListApi taskListApi = new TaskListApi(context);

        taskListApi.setUserid(userid);
        taskListApi.setToken(token);
        taskListApi.setTaskType(taskType);
        taskListApi.setTask_category(category);

        taskListApi.setListener(new HttpOnNextListener<TaskListBean>() {
            @Override
            public void onNext(TaskListBean taskListBean) {
                // A null bean or null task list is dropped with no view call. Otherwise the list
                // on the bean is replaced by one task per category. That processing also updates
                // ReportMgr maps and may post messages 43 and 48 before the view is told.
                if(taskListBean != null && taskListBean.getTask_list() != null){
                    TaskDataProcessor processor = new TaskDataProcessor();
                    List<TaskInfo> processedTasks = processor.processTaskList(taskListBean.getTask_list());
                    taskListBean.setTask_list(processedTasks);
                    view.onGetTaskList(taskListBean);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getTaskList", e);
            }
        });
        taskListApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager
                .getInstance()
                .doHttpDeal(context, taskListApi);
    }

    @Override
    public void reportTaskEvent(RxAppCompatActivity context,
                                final String event,
                                final int count){
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();

        if( userid <= 0 ){
            return ;
        }


        TaskReportEventApi taskReportEventApi = new TaskReportEventApi(context);

        taskReportEventApi.setUserid(userid);
        taskReportEventApi.setToken(token);
        taskReportEventApi.setEvent(event);
        taskReportEventApi.setCount(count);

        taskReportEventApi.setListener(new HttpOnNextListener<TaskRepotEventBean>() {
            @Override
            public void onNext(TaskRepotEventBean taskRepotEventBean) {
                view.onReportTaskEvent(taskRepotEventBean);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("reportTaskEvent", e);

            }
        });
        taskReportEventApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager
                .getInstance()
                .doHttpDeal(context, taskReportEventApi);
    }

    @Override
    public void claimTaskReward(RxAppCompatActivity context,
                                int task_id){
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();

        if( userid <= 0 ){
            return ;
        }


        TaskClaimRewardApi taskClaimRewardApi = new TaskClaimRewardApi(context);

        taskClaimRewardApi.setUserid(userid);
        taskClaimRewardApi.setToken(token);
        taskClaimRewardApi.setTaskId(task_id);

        taskClaimRewardApi.setListener(new HttpOnNextListener<TaskClaimRewardBean>() {
            @Override
            public void onNext(TaskClaimRewardBean taskClaimRewardBean) {
                // The view is notified first, for every reply. Message 42 follows only when the
                // ret code renders as "0".
                view.onClaimTaskReward(taskClaimRewardBean);
                if( TextUtils.equals("0", "" + taskClaimRewardBean.getRet_code())) {
                    EventMessage message = new EventMessage(42);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("claimTaskReward", e);

            }
        });
        taskClaimRewardApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager
                .getInstance()
                .doHttpDeal(context, taskClaimRewardApi);
    }


    /**
     * Static, so it can be called without a presenter or view; results go to ReportMgr and
     * EventBus instead.
     */
    public static void reportTask(RxAppCompatActivity context,
                                  String strEvent,
                                  int count){
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();

        if( userid <= 0 ){
            return;
        }


        TaskReportEventApi taskReportEventApi = new TaskReportEventApi(context);

        taskReportEventApi.setUserid(userid);
        taskReportEventApi.setToken(token);
        taskReportEventApi.setEvent(strEvent);
        taskReportEventApi.setCount(count);

        taskReportEventApi.setListener(new HttpOnNextListener<TaskRepotEventBean>() {
            @Override
            public void onNext(TaskRepotEventBean taskRepotEventBean) {
                // Runs on every reply before the ret code is checked, so the local count is
                // adjusted even when the server returns an error code.
                ReportMgr.inst().updateEventCountAfterReport(strEvent, count);
                // Message 43 with param 1 is posted only for ret code 0 with a non-empty
                // completed_tasks list; a report that finishes no task posts nothing.
                if(TextUtils.equals("0", "" + taskRepotEventBean.getRet_code()) && taskRepotEventBean.getCompleted_tasks() != null && !taskRepotEventBean.getCompleted_tasks().isEmpty()){
                    EventMessage message = new EventMessage(43);
                    message.setmIntParam(1);

                    EventBus.getDefault().post(message);
                }

            }

            @Override
            public void onError(Throwable e) {
                // Failures only run the base listener handling; there is no view to tell, and
                // ReportMgr counts stay unchanged.
                super.onError(e);

            }
        });
        taskReportEventApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager
                .getInstance()
                .doHttpDeal(context, taskReportEventApi);
    }

}
