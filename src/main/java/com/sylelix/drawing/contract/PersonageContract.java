/*
 * Declares the personal-info screen: editing the profile, reading one's own info and reading one's
 * collection. The outer type is an interface, so its nested View and Presenter are implicitly
 * public and static. Each View callback receives a BaseEntity wrapper around EmptyBean, UserInfo
 * or PersonageCollectionBean instead of a bare bean.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.bean.PersonageCollectionBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * 私人订制接口类
 */

public interface PersonageContract {
    /**
     * The callbacks here share their names with the Presenter requests, so a class implementing
     * both interfaces would meet clashing signatures only where parameter lists match, which none
     * here do.
     */
    interface View extends BaseView {
        /**
         * Uses the String request name, the same onError shape as most other contracts.
         */
        void onError(String requestApi, Throwable throwable);

        //修改个人信息
        void modifyPersonal(BaseEntity<EmptyBean> data);

        //查询自己的信息
        void getPersonMsg(BaseEntity<UserInfo> data);

        //查询自己的收藏夹
        void getPersonCollect(BaseEntity<PersonageCollectionBean> data);
    }

    /**
     * getPersonMsg takes userId and token as Strings, while getPersonCollect takes only the
     * activity.
     */
    interface Presenter extends BasePresenter {
        //修改个人信息(只能修改昵称和签名参数只填昵称或者签名 不用的参数传空或者"")
        void modifyPersonal(RxAppCompatActivity rxContext, String userNickName, String areaNum, String phoneNum, String headIconUrl);

        //查询自己的信息
        void getPersonMsg(RxAppCompatActivity rxContext, String userId, String token);

        //查询自己的收藏夹
        void getPersonCollect(RxAppCompatActivity rxContext);
    }
}
