/*
 * Declares the steps of changing a phone number: the presenter sends a verification code, checks
 * the code entered for an area number and phone, then updates the personal profile, and each step
 * reports to its own view callback with an EmptyBean result.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.EmptyBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public interface ModifyPhoneNumContract {
    interface View extends BaseView<MainContract.Presenter> {
        void verifyCode(BaseEntity<EmptyBean> t);

        void checkCode(BaseEntity<EmptyBean> t);

        void modifyPersonal(BaseEntity<EmptyBean> t);

        void onError(String msg, Throwable e);
    }

    interface Presenter extends BasePresenter {
        void verifyCode(RxAppCompatActivity context, String phone, String type);

        void checkCode(RxAppCompatActivity context, String areaNum, String phone, String code);

        void modifyPersonal(RxAppCompatActivity context, String userNickName, String areaNum, String phone, String headIconUrl);
    }
}
