/*
 * Declares paged queries for a square listing and a single user's drawings. Both results arrive as
 * BaseEntity<DrawingSquareBean> through abstract View methods that reuse the request names. Every
 * view therefore implements all three methods.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class MyDrawingContract {
    public interface Presenter extends BasePresenter {

        /**
         * The only request here without productSort.
         */
        void getLoginSquare(RxAppCompatActivity activity, int page, String productType);

        /**
         * Adds an int userId before the page, productType and productSort arguments.
         */
        void getMyDraw(RxAppCompatActivity activity, int userId, int page, String productType, int productSort);

    }

    public interface View extends BaseView {
        void getLoginSquare(BaseEntity<DrawingSquareBean> bean);

        void getMyDraw(BaseEntity<DrawingSquareBean> bean);

        /**
         * Receives an int type instead of a message string.
         */
        void onError(int type, Throwable e);

    }
}
