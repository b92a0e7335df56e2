/*
 * Declares the notice screen's View, whose two result callbacks default to empty bodies, and a
 * Presenter that fetches the user's notices and marks one as read. Presenter methods return void
 * and take the calling RxLifecycle activity, so any result has to reach the screen by another
 * route, such as these View callbacks.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.notice.GetMyNoticeBean;
import com.sylelix.drawing.bean.notice.ReadMyNoticeBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class NoticeContract {

    public interface View extends BaseView {
        default void onGetMyNotice(GetMyNoticeBean getMyNoticeBean) {
        }

        default void onReadMyNotice(ReadMyNoticeBean readMyNoticeBean) {
        }

        /**
         * Abstract, unlike the two result callbacks, so each View implementation must supply it;
         * requestApi is a String naming the request that failed.
         */
        void onError(String requestApi, Throwable throwable);
    }

    public interface Presenter extends BasePresenter {
        void getMyNotice(RxAppCompatActivity rxAppCompatActivity);

        /**
         * noticeType and relatedId are plain ints that this contract passes on unchecked.
         */
        void readMyNotice(RxAppCompatActivity rxAppCompatActivity, int noticeType, int relatedId);
    }
}
