package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class MyDrawingContract {
    public interface Presenter extends BasePresenter {

        /**
         * The only request here without version_type.
         */
        void getLoginSquare(RxAppCompatActivity activity, int page, String keyword);

        void getMyDraw(RxAppCompatActivity activity, int page, int type, String keyword, int version_type);

    }

    public interface View extends BaseView {
        void getLoginSquare(BaseEntity<DrawingSquareBean> bean);

        void getMyDraw(BaseEntity<DrawingSquareBean> bean);

        /**
         * Receives an int version_type instead of a message string.
         */
        void onError(int version_type, Throwable e);

    }
}
