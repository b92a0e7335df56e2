/*
 * Declares a square search view and presenter whose error and request carry an int type instead of
 * a request name. Results arrive wrapped in BaseEntity<DrawingSquareBean>, and the View has two
 * such callbacks.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class SchoolSearchContract {
    public interface View extends BaseView {
        /**
         * The int type mirrors the first argument of getLoginSquare, letting a View see which kind
         * of request failed.
         */
        void onError(int type, Throwable throwable);


        void getLoginSquare(BaseEntity<DrawingSquareBean> data);

        /**
         * Receives the same wrapper type as getLoginSquare; the Presenter here declares only
         * getLoginSquare.
         */
        void getHot(BaseEntity<DrawingSquareBean> data);
    }

    public interface Presenter extends BasePresenter {

        /**
         * type comes before rxContext here, the reverse of the activity-first order used
         * elsewhere.
         */
        void getLoginSquare(int type, RxAppCompatActivity rxContext, int page, String productType, int productSort, String productName);
    }
}
