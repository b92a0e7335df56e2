/*
 * Declares the badge feature's request and result interfaces. Each Presenter call takes the
 * calling RxAppCompatActivity and returns void, so outcomes can only come back through the View.
 * Every View success callback has an empty default, while onError must be implemented by each
 * view.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.bean.baji.BadgeCompensationBean;
import com.sylelix.drawing.bean.baji.BadgeCutoutStatusBean;
import com.sylelix.drawing.bean.baji.BadgePayByCoinBean;
import com.sylelix.drawing.bean.baji.GetBajiInfoDetailBean;
import com.sylelix.drawing.bean.baji.GetBajiInfoListBean;
import com.sylelix.drawing.bean.baji.TransparentBadgeBean;
import com.sylelix.drawing.bean.baji.UpdateBajiInfoBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public interface BajiContract {

    interface Presenter {
        /**
         * Takes only the badge id, as badgePayByCoin and getBajiInfoDetail do.
         */
        void badgeCompensation(RxAppCompatActivity activity, int bajiId);

        void badgePayByCoin(RxAppCompatActivity activity, int bajiId);

        /**
         * The only badge request that takes no argument beyond the activity.
         */
        void getBadgeCutoutStatus(RxAppCompatActivity activity);

        void getBajiInfoDetail(RxAppCompatActivity activity, int bajiId);

        /**
         * page and pageCount are ints here.
         */
        void getBajiInfoList(RxAppCompatActivity activity, int page, int pageCount, int orderType, int payFlag);

        /**
         * Pairs the badge id with badgeBaseUrl, a parameter that updateBajiInfo also takes.
         */
        void transparentBadge(RxAppCompatActivity activity, int bajiId, String badgeBaseUrl);

        /**
         * badgeImgUrl is a String in this call while badgeAllowCopy stays an int, so callers pass it as text.
         */
        void updateBajiInfo(RxAppCompatActivity activity, int bajiId, int badgeStatus, String badgeName, String badgeBase, String badgeStyle, int badgeProductId, String badgeBaseUrl, int badgeAllowCopy, String badgeImgUrl);

    }

    interface View {
        void onError(String message, Throwable e);

        default void onBadgeCompensation(BadgeCompensationBean bean) {
        }

        /**
         * Named onBadgeCutoutStatus, without the "Get" prefix that the request
         * getBadgeCutoutStatus carries.
         */
        default void onBadgeCutoutStatus(BadgeCutoutStatusBean bean) {
        }

        default void onBadgePayByCoin(BadgePayByCoinBean bean) {
        }

        default void onGetBajiInfoDetail(GetBajiInfoDetailBean bean) {
        }

        default void onGetBajiInfoList(GetBajiInfoListBean bean) {
        }

        default void onTransparentBadge(TransparentBadgeBean bean) {
        }

        /**
         * The result of the ten-argument updateBajiInfo request arrives as a single
         * UpdateBajiInfoBean.
         */
        default void onUpdateBajiInfo(UpdateBajiInfoBean bean) {
        }

    }
}
