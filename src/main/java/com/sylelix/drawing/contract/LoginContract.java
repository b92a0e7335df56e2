/*
 * Declares account entry and recovery requests: phone and WeChat login, SMS code send and verify,
 * phone binding, and password reset or update. Each request returns void after taking the
 * RxAppCompatActivity, so outcomes come back only through View callbacks. All the callbacks have
 * empty defaults except onError. Almost every argument is a positional String, so the order at
 * each call site must match the declaration.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.auth.BindPhoneNumBean;
import com.sylelix.drawing.bean.auth.ForgetPasswordBean;
import com.sylelix.drawing.bean.auth.LoginByPhoneBean;
import com.sylelix.drawing.bean.auth.SendSmsCodeBean;
import com.sylelix.drawing.bean.auth.UpdatePasswordBean;
import com.sylelix.drawing.bean.auth.VerifySmsCodeBean;
import com.sylelix.drawing.bean.auth.WxLoginBean;
import com.sylelix.drawing.bean.auth.WxTicketBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public interface LoginContract {
    interface Presenter extends BasePresenter {
        /**
         * Seven String parameters in a row, so any swap compiles. authKey also appears in
         * updatePassword.
         */
        void bindPhoneNum(RxAppCompatActivity activity, String uin, String areaNum, String phoneNum, String verifyCode, String authKey, String nick, String icon);

        void forgetPassword(RxAppCompatActivity activity, String phone, String areaNum);

        /**
         * Carries both password and code along with a String type, so one call covers more than
         * one login mode.
         */
        void loginByPhone(RxAppCompatActivity activity, String areaNum, String mobile, String password, String code, String type);

        void sendSmsCode(RxAppCompatActivity activity, String phone, String areaNum);

        /**
         * authType is an int and authKey a String. The pair also appears, in part, in
         * bindPhoneNum.
         */
        void updatePassword(RxAppCompatActivity activity, int authType, String authKey, String newPassword, String phone);

        void verifySmsCode(RxAppCompatActivity activity, String phone, String areaNum, String smsCode);

        /**
         * grantType is an int while clientCode is a String.
         */
        void wxLogin(RxAppCompatActivity activity, String clientCode, int grantType);

        /**
         * Takes no argument beyond the activity.
         */
        void wxTicket(RxAppCompatActivity activity);

    }

    interface View extends BaseView {
        default void onBindPhoneNum(BindPhoneNumBean bean) {
        }

        void onError(String message, Throwable e);

        default void onForgetPassword(ForgetPasswordBean bean) {
        }

        /**
         * The only View callback with a second argument: the String cmdType is passed along with
         * the bean.
         */
        default void onLoginByPhone(LoginByPhoneBean bean, String cmdType) {
        }

        default void onSendSmsCode(SendSmsCodeBean bean) {
        }

        default void onUpdatePassword(UpdatePasswordBean bean) {
        }

        default void onVerifySmsCode(VerifySmsCodeBean bean) {
        }

        default void onWxLogin(WxLoginBean bean) {
        }

        default void onWxTicket(WxTicketBean bean) {
        }



    }
}
