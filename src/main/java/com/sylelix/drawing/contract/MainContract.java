/*
 * Defines the main screen's presenter and view: each of three requests (profile, market listing,
 * version check) has a matching view callback receiving the BaseEntity-wrapped result, and onError
 * covers failures.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.PersonageBean;
import com.sylelix.drawing.bean.TestBean;
import com.sylelix.drawing.bean.VersionCheckBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public interface MainContract {
    interface View extends BaseView {
        void getPersonMsg(BaseEntity<PersonageBean> t, int type);

        void getMarketList(BaseEntity<TestBean> data);

        void checkVersion(BaseEntity<VersionCheckBean> t, int type);

        void onError(String msg, Throwable e);
    }

    interface Presenter extends BasePresenter {
        void getPersonMsg(RxAppCompatActivity context, String userId, String userNickName, int type);

        /**
         * Paging arguments are of mixed types: pageSize is passed as a String while pageNum is an
         * int.
         */
        void getMarketList(RxAppCompatActivity context, String category, String pageSize, int pageNum, String state);

        void checkVersion(RxAppCompatActivity context, String fileName, int versionNum, int type);
    }
}
