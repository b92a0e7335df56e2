/*
 * Declares registration: requesting a verification code for a mobile, then registering with area
 * number, mobile, code and password. Both View result callbacks receive a BaseEntity wrapper, and
 * all View members are abstract.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.bean.RegisterBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public interface RegisterContract {
    interface View extends BaseView {
        void verifyCode(BaseEntity<EmptyBean> data);

        void registerResult(BaseEntity<RegisterBean> data);

        void onError(String requestApi, Throwable throwable);
    }

    interface Presenter extends BasePresenter {
        /**
         * handleType is a String, not an int, sent with the mobile to choose the purpose of the
         * code.
         */
        void verifyCode(RxAppCompatActivity rxContext, String mobile, String handleType);

        /**
         * areaNum is separate from mobile, so callers pass the country part and the number apart.
         */
        void register(RxAppCompatActivity rxContext, String areaNum, String mobile, String code, String password);
    }
}
