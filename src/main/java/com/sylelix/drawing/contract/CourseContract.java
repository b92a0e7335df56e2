/*
 * Declares the course-series feature's Presenter and View, extending BasePresenter and BaseView.
 * Requests return void after taking the RxAppCompatActivity, and their outcomes come back through
 * View callbacks. Every callback except onError has an empty default.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.course.GetSeriesInfoBean;
import com.sylelix.drawing.bean.course.GetSeriesListBean;
import com.sylelix.drawing.bean.course.GetWatchListBean;
import com.sylelix.drawing.bean.course.UpdateSeriesInfoBean;
import com.sylelix.drawing.bean.course.UpdateWatchInfoBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * An interface, so its nested Presenter and View are implicitly public and static.
 */
public interface CourseContract {

    interface Presenter extends BasePresenter {

        void getSeriesInfo(RxAppCompatActivity activity, int id);

        /**
         * Takes lastSeriesId plus pageCount instead of a page number.
         */
        void getSeriesList(RxAppCompatActivity activity, int lastSeriesId, int pageCount);

        /**
         * id is an int.
         */
        void getWatchList(RxAppCompatActivity activity, int id);

        /**
         * Five positional ints. Swapping productId, collections or followTimes still compiles, so
         * argument order must be kept by hand.
         */
        void updateSeriesInfo(RxAppCompatActivity activity, int id, int productId, int pageviewTimes, int collections, int followTimes);

        /**
         * productId and watchSecond are both ints, so swapping them still compiles.
         */
        void updateWatchInfo(RxAppCompatActivity activity, int productId, int watchSecond);

    }

    interface View extends BaseView {
        void onError(String message, Throwable e);

        default void onGetSeriesInfo(GetSeriesInfoBean bean) {
        }

        default void onGetSeriesList(GetSeriesListBean bean) {
        }

        default void onGetWatchList(GetWatchListBean bean) {
        }

        default void onUpdateSeriesInfo(UpdateSeriesInfoBean bean) {
        }

        default void onUpdateWatchInfo(UpdateWatchInfoBean bean) {
        }

    }
}
