/*
 * Declares password recovery by mobile and code, and password change, as a View with three
 * abstract callbacks and a Presenter with two requests. Every View member is abstract, so
 * implementers handle both results and errors.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.auth.ForgetPasswordBean;
import com.sylelix.drawing.bean.auth.UpdatePasswordBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class PasswordContract {
    public interface View extends BaseView {
        void onForgetPassword(ForgetPasswordBean forgetPasswordBean);

        void onUpdatePassword(UpdatePasswordBean updatePasswordBean);

        void onError(String requestApi, Throwable throwable);
    }

    public interface Presenter extends BasePresenter {
        /**
         * The third parameter is named Code, capital C, as it stands; mobile and Code are both
         * Strings.
         */
        void forgetPassword(RxAppCompatActivity rxAppCompatActivity, String mobile, String Code);

        /**
         * type is an int sent with the mobile, the current and the new password; this contract
         * gives it no range.
         */
        void updatePassword(RxAppCompatActivity rxAppCompatActivity, int type, String mobile, String currentPassword, String newPassword);
    }
}
