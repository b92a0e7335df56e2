/*
 * Drives a password change keyed by phone number. verifyCode sends a VerifyCodeApi request for a
 * mobile number and handle type, checkCode sends the entered code with area and phone number, and
 * modify sends the new password twice. The presenter keeps no state between these calls, so the
 * view decides their order. Each reply goes to its own view method. modify and verifyCode also
 * pass failures on under the tag "verify".
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.CheckCodeApi;
import com.sylelix.drawing.api.ModifyPasswordApi;
import com.sylelix.drawing.api.VerifyCodeApi;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.bean.RegisterBean;
import com.sylelix.drawing.contract.ModifyPasswordContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ModifyPasswordPresenter implements ModifyPasswordContract.Presenter {
    private ModifyPasswordContract.View view;

    public ModifyPasswordPresenter(ModifyPasswordContract.View view) {
        this.view = view;
    }

    @Override
    public void modify(RxAppCompatActivity rxAppCompatActivity, String areaNum, String phoneNum, String newPassword, String twiceNewPassword) {
        ModifyPasswordApi modifyPasswordApi = new ModifyPasswordApi(rxAppCompatActivity);
        modifyPasswordApi.setAreaNum(areaNum);
        modifyPasswordApi.setPhoneNum(phoneNum);
        modifyPasswordApi.setNewPassword(newPassword);
        // The two new-password values are forwarded as given; this presenter makes no match check.
        modifyPasswordApi.setTwiceNewPassword(twiceNewPassword);
        modifyPasswordApi.setListener(new HttpOnNextListener<BaseEntity<RegisterBean>>() {
            @Override
            public void onNext(BaseEntity<RegisterBean> entity) {
                view.modifyResult(entity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Uses the same "verify" tag as verifyCode, so the tag alone does not show the
                // view which call failed.
                view.onError("verify",e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, modifyPasswordApi);
    }

    @Override
    public void verifyCode(RxAppCompatActivity rxAppCompatActivity, String mobile, String handleType) {
        VerifyCodeApi verifyCodeApi = new VerifyCodeApi(rxAppCompatActivity);
        verifyCodeApi.setMobile(mobile);
        // handleType is sent as given; this presenter does not restrict its values.
        verifyCodeApi.setHandle_type(handleType);
        verifyCodeApi.setListener(new HttpOnNextListener<BaseEntity<EmptyBean>>() {
            @Override
            public void onNext(BaseEntity<EmptyBean> entity) {
                view.verifyCode(entity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("verify",e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, verifyCodeApi);
    }

    @Override
    public void checkCode(RxAppCompatActivity rxAppCompatActivity, String areaNum, String phoneNum, String msg) {
        CheckCodeApi checkCodeApi = new CheckCodeApi(rxAppCompatActivity);
        checkCodeApi.setAreaNum(areaNum);
        checkCodeApi.setPhoneNum(phoneNum);
        checkCodeApi.setMsg(msg);
        // There is no onError override, so a failed code check produces no view callback from this
        // presenter.
        checkCodeApi.setListener(new HttpOnNextListener<BaseEntity<EmptyBean>>() {
            @Override
            public void onNext(BaseEntity<EmptyBean> entity) {
                view.checkCode(entity);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, checkCodeApi);
    }
}
