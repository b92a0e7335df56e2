/*
 * Handles registration for a RegisterContract.View. verifyCode sends a mobile number and handle
 * type, and register submits area number, mobile, code and password. Each builds an api, attaches
 * a listener that passes the whole BaseEntity wrapper to the view, and sends it through
 * HttpManager.doHttpDeal. Neither request sets a user id, token or base URL here.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.auth.RegisterApi;
import com.sylelix.drawing.api.auth.VerifyCodeApi;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.bean.RegisterBean;
import com.sylelix.drawing.contract.RegisterContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class RegisterPresenter implements RegisterContract.Presenter {
    private RegisterContract.View view;

    public RegisterPresenter(RegisterContract.View view) {
        this.view = view;
    }

    @Override
    public void verifyCode(RxAppCompatActivity activity, String mobile, String handleType) {
        VerifyCodeApi verifyCodeApi = new VerifyCodeApi(activity);
        verifyCodeApi.setMobile(mobile);
        verifyCodeApi.setHandle_type(handleType);
        verifyCodeApi.setListener(new HttpOnNextListener<BaseEntity<EmptyBean>>() {
            @Override
            public void onNext(BaseEntity<EmptyBean> entity) {
                view.verifyCode(entity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors are reported under the tag "verify", not under the method name.
                view.onError("verify", e);
            }
        });
        HttpManager.getInstance().doHttpDeal(activity, verifyCodeApi);
    }

    @Override
    public void register(RxAppCompatActivity activity, String areaNumber, String mobile, String codeNum, String password) {
        RegisterApi registerApi = new RegisterApi(activity);
        registerApi.setAreaNum(areaNumber);
        registerApi.setMobile(mobile);
        registerApi.setCode(codeNum);
        registerApi.setPassword(password);
        // Only onNext is overridden, so a failed registration runs just the inherited
        // HttpOnNextListener.onError and the view gets no callback for the failure.
        registerApi.setListener(new HttpOnNextListener<BaseEntity<RegisterBean>>() {
            @Override
            public void onNext(BaseEntity<RegisterBean> entity) {
                // The view receives the BaseEntity wrapper itself, not an unwrapped RegisterBean.
                view.registerResult(entity);
            }
        });

        HttpManager.getInstance().doHttpDeal(activity, registerApi);
    }
}
