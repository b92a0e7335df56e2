/*
 * Declares shared utilities: making a WeChat Pay QR code for a shop item and count, querying a
 * payment's result by order number, and checking text for dirty content. View callbacks default to
 * empty bodies, while onError and every Presenter method are abstract.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.common.QueryPayResultBean;
import com.sylelix.drawing.bean.common.TextDirtyCheckBean;
import com.sylelix.drawing.bean.common.WxPayQrBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public interface UtilsContract {

    interface View extends BaseView {
        //微信生成二维码
        default void onWxPayQr(WxPayQrBean wxPayQrBean) {
        }

        //查询支付结果
        default void onQueryPayResult(QueryPayResultBean queryPayResultBean) {
        }

        //检测文字是否脏数据
        default void onCheckDirtyText(TextDirtyCheckBean textDirtyCheckBean) {
        }

        /**
         * The only abstract View member, so a screen using just one utility still has to implement
         * it.
         */
        void onError(String requestApi, Throwable throwable);
    }

    /**
     * The QR request takes a String shopId with an int count, and the result query needs the
     * String orderNo.
     */
    interface Presenter extends BasePresenter {
        //微信生成二维码
        void wxPayQr(RxAppCompatActivity rxAppCompatActivity, String shopId, int count);

        //查询支付结果
        void queryPayResult(RxAppCompatActivity rxAppCompatActivity, String orderNo);

        //检测文字是否脏数据
        void checkDirtyText(RxAppCompatActivity rxAppCompatActivity, String text, int type);
    }


}
