/*
 * Declares tasks: listing them, claiming a task's reward and reporting an event with a count. View
 * result callbacks default to empty bodies, while onError and every Presenter method are abstract.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.task.TaskClaimRewardBean;
import com.sylelix.drawing.bean.task.TaskListBean;
import com.sylelix.drawing.bean.task.TaskRepotEventBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class TaskContract {

    public interface View extends BaseView {
        default void onGetTaskList(TaskListBean taskListBean) {
        }

        default void onClaimTaskReward(TaskClaimRewardBean taskClaimRewardBean) {
        }

        /**
         * The bean type is spelled TaskRepotEventBean as it stands, and imports must use that
         * spelling.
         */
        default void onReportTaskEvent(TaskRepotEventBean taskRepotEventBean) {
        }

        void onError(String requestApi, Throwable throwable);
    }

    public interface Presenter extends BasePresenter {
        /**
         * category is a String here, so a caller holding a numeric category must convert it before calling.
         */
        void getTaskList(RxAppCompatActivity rxAppCompatActivity, int taskType, String category);

        /**
         * A reward is claimed by taskId alone.
         */
        void claimTaskReward(RxAppCompatActivity rxAppCompatActivity, int taskId);

        /**
         * event is a String key and count an int amount, so one call can report several
         * occurrences at once.
         */
        void reportTaskEvent(RxAppCompatActivity rxAppCompatActivity, String event, int count);
    }
}
