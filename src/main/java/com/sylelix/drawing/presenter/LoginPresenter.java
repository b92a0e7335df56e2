/*
 * Runs the sign-in and credential requests: phone login, SMS code send and verify, phone binding,
 * wx ticket and wx login, password change and password reset. Only updatePassword reads
 * AccountManager, and it sends the stored id and token without the positive-id guard the other
 * presenters use. Each method fills a request api and dispatches it through HttpManager. Its
 * listener forwards the bean to the matching view callback, or forwards an error tagged with the
 * method name to view.onError. Only loginByPhone, bindPhoneNum, wxTicket and wxLogin set a base
 * URL from RBConstants.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.auth.BindPhoneNumApi;
import com.sylelix.drawing.api.auth.ForgetPasswordApi;
import com.sylelix.drawing.api.auth.LoginByPhoneApi;
import com.sylelix.drawing.api.auth.SendSmsCodeApi;
import com.sylelix.drawing.api.auth.UpdatePasswordApi;
import com.sylelix.drawing.api.auth.VerifySmsCodeApi;
import com.sylelix.drawing.api.auth.WxLoginApi;
import com.sylelix.drawing.api.auth.WxTicketApi;
import com.sylelix.drawing.bean.auth.BindPhoneNumBean;
import com.sylelix.drawing.bean.auth.ForgetPasswordBean;
import com.sylelix.drawing.bean.auth.LoginByPhoneBean;
import com.sylelix.drawing.bean.auth.SendSmsCodeBean;
import com.sylelix.drawing.bean.auth.UpdatePasswordBean;
import com.sylelix.drawing.bean.auth.VerifySmsCodeBean;
import com.sylelix.drawing.bean.auth.WxLoginBean;
import com.sylelix.drawing.bean.auth.WxTicketBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.LoginContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * <pre>
 *     desc   : 登录相关 presenter
 * </pre>
 */

public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Receives every login callback; set once at construction and used without a null check.
     */
    private LoginContract.View view;

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
    }

    /**
     * 手机号登录
     *
     * @param areaNum  输入参数，手机号的地区码
     * @param mobile   输入参数，手机号
     * @param password 输入参数，密码
     * @param code     输入参数，短信验证码
     * @param type     输入参数，登录类型
     */
    @Override
    public void loginByPhone(RxAppCompatActivity activity, String areaNum, String mobile, String password, String code, final String type) {
        LoginByPhoneApi loginByPhoneApi = new LoginByPhoneApi(activity);
        // The fixed appid 60000 is also sent by bindPhoneNum, wxTicket and wxLogin; the SMS,
        // password-change and reset requests set no appid.
        loginByPhoneApi.setAppid(60000);
        loginByPhoneApi.setAreaNum(areaNum);
        loginByPhoneApi.setMobile(mobile);
        loginByPhoneApi.setPassword(password);
        // Both password and code are copied into the request as given; type travels with them and
        // is also handed back with the result.
        loginByPhoneApi.setCode(code);
        loginByPhoneApi.setType(type);
        loginByPhoneApi.setListener(new HttpOnNextListener<LoginByPhoneBean>() {
            @Override
            public void onNext(LoginByPhoneBean loginByPhoneBean) {
                // type is declared final so the anonymous listener can capture it and return it
                // with the bean, letting the view know which login type this response belongs to.
                view.onLoginByPhone(loginByPhoneBean, type);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("loginByPhone", e);
            }
        });
        // The base URL is set before doHttpDeal, which dispatches the fully configured api.
        loginByPhoneApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity,loginByPhoneApi);
    }

    /**
     * 发送短信
     *
     * @param phoneNum 输入参数，手机号
     * @param areaNum  输入参数，手机号的地区码
     */
    @Override
    public void sendSmsCode(RxAppCompatActivity activity, String phoneNum, String areaNum) {
        // No account data, appid or base URL is set, so the request goes to whatever base URL the
        // api object already holds.
        SendSmsCodeApi sendSmsCodeApi = new SendSmsCodeApi(activity);
        sendSmsCodeApi.setPhone_num(phoneNum);
        sendSmsCodeApi.setArea_num(areaNum);
        sendSmsCodeApi.setListener(new HttpOnNextListener<SendSmsCodeBean>() {
            @Override
            public void onNext(SendSmsCodeBean sendSmsCodeBean) {
                view.onSendSmsCode(sendSmsCodeBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("sendSmsCode", e);
            }
        });
        // The result reaches the view through onSendSmsCode; a failure arrives tagged
        // "sendSmsCode".
        HttpManager.getInstance().doHttpDeal(activity,sendSmsCodeApi);
    }

    /**
     * 验证短信验证码
     *
     * @param phoneNum 输入参数，手机号
     * @param areaNum  输入参数，手机号的地区码
     * @param smsCode  输入参数，验证码
     */
    @Override
    public void verifySmsCode(RxAppCompatActivity activity, String phoneNum, String areaNum, String smsCode) {
        // Sends the phone, area code and entered code, with no account data and no base URL; the
        // outcome goes to onVerifySmsCode.
        VerifySmsCodeApi verifySmsCodeApi = new VerifySmsCodeApi(activity);
        verifySmsCodeApi.setPhone_num(phoneNum);
        verifySmsCodeApi.setArea_num(areaNum);
        verifySmsCodeApi.setSms_code(smsCode);
        verifySmsCodeApi.setListener(new HttpOnNextListener<VerifySmsCodeBean>() {
            @Override
            public void onNext(VerifySmsCodeBean verifySmsCodeBean) {
                view.onVerifySmsCode(verifySmsCodeBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("verifySmsCode", e);
            }
        });
        HttpManager.getInstance().doHttpDeal(activity,verifySmsCodeApi);
    }

    /**
     * 绑定手机号
     *
     * @param uin        微信登录时候获取的uin
     * @param areaNum    输入参数，手机号的地区码
     * @param phoneNum   输入参数，手机号
     * @param verifyCode 输入参数，输入的短信验证码
     * @param authKey    输入参数，如果是已注册了的手机号，要校验登录密码，在这里传入
     */
    @Override
    public void bindPhoneNum(RxAppCompatActivity activity, String uin, String areaNum,String phoneNum, String verifyCode, String authKey, String nick, String icon) {
        // uin, area code, phone, code, authKey, nick and icon are copied into the request
        // unchanged, with no validation here, so null arguments reach the api setters as they are.
        BindPhoneNumApi bindPhoneNumApi = new BindPhoneNumApi(activity);
        bindPhoneNumApi.setUin(uin);
        bindPhoneNumApi.setAreaNum(areaNum);
        bindPhoneNumApi.setPhoneNum(phoneNum);
        bindPhoneNumApi.setVerifyCode(verifyCode);
        bindPhoneNumApi.setAuthKey(authKey);
        bindPhoneNumApi.setNick(nick);
        bindPhoneNumApi.setIcon(icon);
        // The appid is set after the user fields; the order among setters does not matter as long
        // as all of them run before doHttpDeal.
        bindPhoneNumApi.setAppid(60000);
        bindPhoneNumApi.setListener(new HttpOnNextListener<BindPhoneNumBean>() {
            @Override
            public void onNext(BindPhoneNumBean bindPhoneNumBean) {
                view.onBindPhoneNum(bindPhoneNumBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("bindPhoneNum", e);
            }
        });
        bindPhoneNumApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity,bindPhoneNumApi);
    }

    /**
     * 微信登录，获取一个登录ticket
     */
    @Override
    public void wxTicket(RxAppCompatActivity activity) {
        // Takes no user input: only the appid is sent, and the ticket comes back through
        // onWxTicket.
        WxTicketApi wxTicketApi = new WxTicketApi(activity);
        wxTicketApi.setAppid(60000);
        wxTicketApi.setListener(new HttpOnNextListener<WxTicketBean>() {
            @Override
            public void onNext(WxTicketBean wxTicketBean) {
                view.onWxTicket(wxTicketBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("wxTicket", e);
            }
        });
        wxTicketApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity,wxTicketApi);
    }

    /**
     * 微信登录
     *
     * @param clientCode  输入参数，微信那边返回的clientCode
     * @param grantType   输入参数，授权类型
     */
    @Override
    public void wxLogin(RxAppCompatActivity activity, String clientCode, int grantType) {
        // clientCode and grantType are passed through unchanged together with the fixed appid; the
        // result goes to onWxLogin.
        WxLoginApi wxLoginApi = new WxLoginApi(activity);
        wxLoginApi.setAppid(60000);
        wxLoginApi.setClient_code(clientCode);
        wxLoginApi.setGrant_type(grantType);
        wxLoginApi.setListener(new HttpOnNextListener<WxLoginBean>() {
            @Override
            public void onNext(WxLoginBean wxLoginBean) {
                view.onWxLogin(wxLoginBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("wxLogin", e);
            }
        });
        wxLoginApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity,wxLoginApi);
    }

    /**
     * 修改密码
     *
     * @param authType    输入参数，鉴权类型
     * @param authKey     输入参数，鉴权内容（老密码或验证码）
     * @param newPassword 输入参数，新密码
     * @param phone       输入参数，手机号
     */
    @Override
    public void updatePassword(RxAppCompatActivity activity, int authType, String authKey, String newPassword, String phone) {
        // Reads userid and token without the positive-id check, so a zero id is sent rather than
        // skipped, and the outcome comes back through onUpdatePassword or onError.
        UpdatePasswordApi updatePasswordApi = new UpdatePasswordApi(activity);
        AccountManager accountManager = AccountManager.getInstance();
        updatePasswordApi.setUserid(accountManager.getUserId());
        updatePasswordApi.setToken(accountManager.getToken());
        // authType tells the server what authKey holds, either the old password or a verification
        // code.
        updatePasswordApi.setAuth_type(authType);
        updatePasswordApi.setAuth_key(authKey);
        updatePasswordApi.setNew_password(newPassword);
        updatePasswordApi.setPhone(phone);
        updatePasswordApi.setListener(new HttpOnNextListener<UpdatePasswordBean>() {
            @Override
            public void onNext(UpdatePasswordBean updatePasswordBean) {
                view.onUpdatePassword(updatePasswordBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("updatePassword", e);
            }
        });
        // No base URL is set here, unlike loginByPhone.
        HttpManager.getInstance().doHttpDeal(activity,updatePasswordApi);
    }


    /**
     * 忘记密码
     */
    @Override
    public void forgetPassword(RxAppCompatActivity activity, String phoneNum, String areaNum) {
        // Only the phone number and area code are sent, with no account data, appid or base URL;
        // the result goes to onForgetPassword.
        ForgetPasswordApi forgetPasswordApi = new ForgetPasswordApi(activity);
        forgetPasswordApi.setPhone_num(phoneNum);
        forgetPasswordApi.setArea_num(areaNum);
        forgetPasswordApi.setListener(new HttpOnNextListener<ForgetPasswordBean>() {
            @Override
            public void onNext(ForgetPasswordBean forgetPasswordBean) {
                view.onForgetPassword(forgetPasswordBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("forgetPassword", e);
            }
        });
        HttpManager.getInstance().doHttpDeal(activity,forgetPasswordApi);
    }
}
