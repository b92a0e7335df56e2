/*
 * Declares a read-only product square with two queries, getLoginSquare and getSquare, and no
 * collect actions. Both View results arrive wrapped as BaseEntity<DrawingSquareBean>. Every View
 * method is abstract, so a view implements all three.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class DrawingSchoolContract {
    public interface Presenter extends BasePresenter {

        /**
         * Shares getSquare's parameters: a page int, a String productType and an int productSort.
         */
        void getLoginSquare(RxAppCompatActivity activity, int page, String productType, int productSort);

        void getSquare(RxAppCompatActivity activity, int page, String productType, int productSort);

    }

    public interface View extends BaseView {
        void getLoginSquare(BaseEntity<DrawingSquareBean> bean);

        void getSquare(BaseEntity<DrawingSquareBean> bean);

        /**
         * Receives an int type rather than a message.
         */
        void onError(int type, Throwable e);

    }
}
