/*
 * Handles changing the account's phone number. verifyCode and checkCode send the same requests as
 * the password presenter does, and modifyPersonal uploads nickname, area number, phone number and
 * head icon URL together through UploadPersonalApi. Each method builds a fresh request, attaches a
 * listener that forwards the reply to the matching view method, and dispatches it through the
 * shared HttpManager.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.CheckCodeApi;
import com.sylelix.drawing.api.UploadPersonalApi;
import com.sylelix.drawing.api.VerifyCodeApi;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.contract.ModifyPhoneNumContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ModifyPhonePresenter implements ModifyPhoneNumContract.Presenter {

    private ModifyPhoneNumContract.View view;

    public ModifyPhonePresenter(ModifyPhoneNumContract.View view) {
        this.view = view;
    }

    @Override
    public void verifyCode(RxAppCompatActivity rxAppCompatActivity, String mobile, String handleType) {
        VerifyCodeApi verifyCodeApi = new VerifyCodeApi(rxAppCompatActivity);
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
                // Only verifyCode forwards failures to the view, using the tag "verify". checkCode
                // and modifyPersonal do not.
                view.onError("verify",e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, verifyCodeApi);
    }

    @Override
    public void checkCode(RxAppCompatActivity rxAppCompatActivity, String areaNum, String phoneNum, String msg) {
        // Area number and phone number are set as separate fields here, while verifyCode takes a
        // single mobile string.
        CheckCodeApi checkCodeApi = new CheckCodeApi(rxAppCompatActivity);
        checkCodeApi.setAreaNum(areaNum);
        checkCodeApi.setPhoneNum(phoneNum);
        checkCodeApi.setMsg(msg);
        checkCodeApi.setListener(new HttpOnNextListener<BaseEntity<EmptyBean>>() {
            @Override
            public void onNext(BaseEntity<EmptyBean> entity) {
                view.checkCode(entity);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, checkCodeApi);
    }

    @Override
    public void modifyPersonal(RxAppCompatActivity rxAppCompatActivity, String userNickName, String areaNum, String phoneNum, String headIconUrl) {
        UploadPersonalApi uploadPersonalApi = new UploadPersonalApi(rxAppCompatActivity);
        uploadPersonalApi.setUserNickName(userNickName);
        uploadPersonalApi.setAreaNum(areaNum);
        uploadPersonalApi.setPhoneNum(phoneNum);
        uploadPersonalApi.setHeadIconUrl(headIconUrl);
        uploadPersonalApi.setListener(new HttpOnNextListener<BaseEntity<EmptyBean>>() {
            @Override
            public void onNext(BaseEntity<EmptyBean> entity) {
                view.modifyPersonal(entity);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, uploadPersonalApi);
    }
}
