/*
 * Declares a product square with paged queries and collect and uncollect, as a Presenter and a
 * View. Results arrive wrapped in BaseEntity under the same names as the requests. No View method
 * has a default body, so a view implements all five.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.sylelix.drawing.bean.EmptyBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class DrawingSquareContract {
    public interface Presenter extends BasePresenter {

        /**
         * Takes productType as an int, whereas getLoginSquare and getSquare take it as a String.
         */
        void collect(RxAppCompatActivity activity, int target_id, int productType);

        void getLoginSquare(RxAppCompatActivity activity, int page, String productType, int productSort);

        void getSquare(RxAppCompatActivity activity, int page, String productType, int productSort);

        void unCollect(RxAppCompatActivity activity, int target_id);

    }

    public interface View extends BaseView {
        void collect(BaseEntity<EmptyBean> bean);
        void getLoginSquare(BaseEntity<DrawingSquareBean> bean);

        void getSquare(BaseEntity<DrawingSquareBean> bean);

        /**
         * Receives an int type rather than a message, as in the other square contracts.
         */
        void onError(int type, Throwable e);

        void unCollect(BaseEntity<EmptyBean> bean);

    }
}
