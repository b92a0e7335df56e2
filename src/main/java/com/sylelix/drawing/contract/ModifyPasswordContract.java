/*
 * Declares the password-change flow: requesting a code, checking it, and setting a new password.
 * View methods take results wrapped in BaseEntity, and none has a default body, so a view
 * implements all four.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.bean.RegisterBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public interface ModifyPasswordContract {
    interface Presenter extends BasePresenter {
        /**
         * newPsw and comfirmNewPsw are adjacent Strings, so swapping them compiles.
         */
        void modify(RxAppCompatActivity activity, String areaNum, String phone, String newPsw, String comfirmNewPsw);

        void checkCode(RxAppCompatActivity activity, String areaNum, String phone, String code);

        /**
         * Takes a String handleType but no areaNum, unlike checkCode and modify.
         */
        void verifyCode(RxAppCompatActivity activity, String phone, String handleType);

    }

    interface View extends BaseView {
        /**
         * The modify result arrives as BaseEntity<RegisterBean>, while the two code steps get
         * BaseEntity<EmptyBean>.
         */
        void modifyResult(BaseEntity<RegisterBean> result);

        void checkCode(BaseEntity<EmptyBean> result);

        void verifyCode(BaseEntity<EmptyBean> result);

        void onError(String message, Throwable error);

    }
}
