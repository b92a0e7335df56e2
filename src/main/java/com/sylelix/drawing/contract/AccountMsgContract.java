/*
 * Pairs a view and presenter for loading one person's profile: getPersonMsg takes the activity,
 * user id and nickname, and the view receives the wrapped PersonageBean or onError.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.PersonageBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public interface AccountMsgContract {
    interface View extends BaseView {
        void getPersonMsg(BaseEntity<PersonageBean> t);

        void onError(String msg, Throwable e);
    }

    interface Presenter extends BasePresenter {
        void getPersonMsg(RxAppCompatActivity context, String userId, String userNickName);
    }
}
