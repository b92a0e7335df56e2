/*
 * Declares the user-info screens: one's own info and other users' info, batch lookups, VIP info,
 * relation changes, updating nickname, phone, avatar and background, and reading messages. Every
 * View callback defaults to an empty body, and every Presenter method is abstract. getMyUserInfo
 * and getUserInfo take an int type choosing how much extra data is fetched, and the own-info
 * callback hands that type back.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.user.GetBatchUserInfoBean;
import com.sylelix.drawing.bean.user.GetUserInfoBean;
import com.sylelix.drawing.bean.user.GetUserMessageBean;
import com.sylelix.drawing.bean.user.UpdateUserInfoBean;
import com.sylelix.drawing.bean.user.UserRelationMgrBean;
import com.sylelix.drawing.bean.user.VipInfoBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Declared as an interface, so View and Presenter are implicitly public and static.
 */
public interface UserInfoContract {
    interface View extends BaseView {
        /**
         * Unlike onGetUserInfo, the type is passed back with the bean, so a view that sent several
         * getMyUserInfo calls with different type values can tell the replies apart.
         */
        default void onGetMyUserInfo(GetUserInfoBean getUserInfoBean, int type) {
        }

        /**
         * No type comes back here, so replies to getUserInfo calls with different types arrive
         * alike.
         */
        default void onGetUserInfo(GetUserInfoBean getUserInfoBean) {
        }

        default void onGetVipInfo(VipInfoBean vipInfoBean) {
        }

        default void onUserRelationMgr(UserRelationMgrBean userRelationMgrBean) {
        }

        /**
         * The four update callbacks, for nick, phone, head and background, all receive
         * UpdateUserInfoBean, so each screen tells them apart only by which callback fires.
         */
        default void onUpdateUserNick(UpdateUserInfoBean updateUserInfoBean) {
        }

        default void onUpdateUserPhone(UpdateUserInfoBean updateUserInfoBean) {
        }

        default void onUpdateUserHead(UpdateUserInfoBean updateUserInfoBean) {
        }

        default void onUpdateUserBg(UpdateUserInfoBean updateUserInfoBean) {
        }

        default void onGetUserMessage(GetUserMessageBean getUserMessageBean) {
        }

        /**
         * Carries the reply to getBatchUserInfo, whose type selects which fields are filled.
         */
        default void onGetBatchUserInfo(GetBatchUserInfoBean getBatchUserInfoBean) {
        }

        /**
         * The only abstract View member, so every implementer must supply it.
         */
        void onError(String requestApi, Throwable throwable);
    }

    interface Presenter extends BasePresenter {
        /**
         * 获取自己的用户信息                                                                                                                                                                                                  <br/>
         *
         * @param rxAppCompatActivity 基础参数                                                                                                                                                                               <br/>
         * @param type                0:缺省值，只获取用户基础信息 1:获取自己好友数量  2:获取自己拥有的道具数量  3:获取好友总数量、道具总数量  4:获取第一级好友、COPYMEE奖励、我的收藏
         */
        void getMyUserInfo(RxAppCompatActivity rxAppCompatActivity, int type);

        /**
         * 获取其他用户信息                                                                                                                                                                                                    <br/>
         *
         * @param rxAppCompatActivity 基础参数                                                                                                                                                                               <br/>
         * @param userId              用户id                                                                                                                                                                   <br/>
         * @param type                0:缺省值，只获取用户基础信息 1:获取好友数量  2:获取拥有的道具数量  3:获取好友总数量、道具总数量  4:第一级好友、道具列表、任务奖励记录                                                                                        <br/>
         */
        void getUserInfo(RxAppCompatActivity rxAppCompatActivity, int userId, int type);

        /**
         * 多个用户信息                                                                                                                                                                                                      <br/>
         *
         * @param rxAppCompatActivity 基础参数                                                                                                                                                                             <br/>
         * @param userId              用户id(逗号分隔符)                                                                                                                                                                    <br/>
         * @param type                1:只有昵称  2:只有头像  4:签名  8:关注状态   0:表示全部                                                                                                                                     <br/>
         */

        void getBatchUserInfo(RxAppCompatActivity rxAppCompatActivity, String userId, int type);

        /**
         * dstUserIds is one String, like getBatchUserInfo's userId, whereas getUserInfo takes a
         * single int id.
         */
        void getVipInfo(RxAppCompatActivity rxAppCompatActivity, String dstUserIds);

        /**
         * operation is an int the contract leaves unconstrained, sent with the target userId.
         */
        void userRelationMgr(RxAppCompatActivity rxAppCompatActivity, int userId, int operation);

        /**
         * The nickname is passed as one String.
         */
        void updateUserNick(RxAppCompatActivity rxAppCompatActivity, String nickname);

        /**
         * The new phone number comes before the auth code, and both are Strings.
         */
        void updateUserPhone(RxAppCompatActivity rxAppCompatActivity, String phone, String authCode);

        /**
         * The avatar is passed as a String, while updateUserBg takes an int id.
         */
        void updateUserHead(RxAppCompatActivity rxAppCompatActivity, String head);

        /**
         * The background is chosen by an int id, named backgroupId as it stands, not by a String
         * like the head.
         */
        void updateUserBg(RxAppCompatActivity rxAppCompatActivity, int backgroupId);

        /**
         * appid is an int sent alone with the activity.
         */
        void getUserMessage(RxAppCompatActivity rxAppCompatActivity, int appid);
    }
}
