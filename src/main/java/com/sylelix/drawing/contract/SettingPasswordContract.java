/*
 * Declares password setting: the Presenter sends the old password and the new one twice, and the
 * View gets a BaseEntity<EmptyBean> result or an int-typed error.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.EmptyBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public interface SettingPasswordContract {
    interface View extends BaseView {
        void setPassword(BaseEntity<EmptyBean> data);

        /**
         * Errors come with an int type, not the String request name most other contracts use.
         */
        void onError(int type, Throwable throwable);
    }

    interface Presenter extends BasePresenter {
        /**
         * Both new-password Strings are passed through, so the contract itself compares nothing.
         */
        void setPassword(RxAppCompatActivity rxContext, String oldPassword, String newPassword, String twiceNewPassword);
    }
}
