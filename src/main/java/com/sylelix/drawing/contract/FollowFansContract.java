/*
 * Declares following and follower lists with follow and unfollow actions, as a Presenter and a
 * View on top of BasePresenter and BaseView. Requests return void after taking the
 * RxAppCompatActivity, and their outcomes reach View callbacks. These callbacks have empty
 * defaults, except onError, which every view must implement.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.user.AddFollowBean;
import com.sylelix.drawing.bean.user.GetFansListBean;
import com.sylelix.drawing.bean.user.GetFollowListBean;
import com.sylelix.drawing.bean.user.RemoveFollowBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class FollowFansContract {

    public interface Presenter extends BasePresenter {
        /**
         * Identifies the user to follow by a single int followId, as removeFollow does.
         */
        void addFollow(RxAppCompatActivity activity, int followId);

        /**
         * page and pageSize are ints with no range enforced here, the same as getFollowList.
         */
        void getFansList(RxAppCompatActivity activity, int page, int pageSize);

        void getFollowList(RxAppCompatActivity activity, int page, int pageSize);

        void removeFollow(RxAppCompatActivity activity, int followId);

    }

    public interface View extends BaseView {

        default void onAddFollow(AddFollowBean bean) {
        }

        void onError(String message, Throwable e);

        default void onGetFansList(GetFansListBean bean) {
        }

        default void onGetFollowList(GetFollowListBean bean) {
        }

        default void onRemoveFollow(RemoveFollowBean bean) {
        }

    }
}
