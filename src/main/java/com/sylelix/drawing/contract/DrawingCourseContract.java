/*
 * Declares a product square with collect and uncollect, split into a Presenter and a View. The
 * View receives each outcome wrapped in BaseEntity and reuses the request's own name for the
 * callback. None of the View methods has a default, so a view must implement all five. Its
 * Presenter and View declare the same methods as DrawingSquareContract.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.sylelix.drawing.bean.EmptyBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class DrawingCourseContract {
    public interface Presenter extends BasePresenter {

        /**
         * Takes productType as an int here, while the square queries take it as a String.
         */
        void collect(RxAppCompatActivity activity, int target_id, int productType);

        void getLoginSquare(RxAppCompatActivity activity, int page, String productType, int productSort);

        void getSquare(RxAppCompatActivity activity, int page, String productType, int productSort);

        /**
         * Needs only target_id, with no productType.
         */
        void unCollect(RxAppCompatActivity activity, int target_id);

    }

    public interface View extends BaseView {
        /**
         * Gets the wrapper BaseEntity<EmptyBean>, so any status it holds is what the view has to
         * inspect.
         */
        void collect(BaseEntity<EmptyBean> bean);
        void getLoginSquare(BaseEntity<DrawingSquareBean> bean);

        void getSquare(BaseEntity<DrawingSquareBean> bean);

        /**
         * Receives an int type instead of a message string.
         */
        void onError(int type, Throwable e);

        void unCollect(BaseEntity<EmptyBean> bean);

    }
}
