package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.shop.ConsumeItemBean;
import com.sylelix.drawing.bean.shop.EquipItemBean;
import com.sylelix.drawing.bean.shop.GetGoodsBean;
import com.sylelix.drawing.bean.shop.GetItemConfigBean;
import com.sylelix.drawing.bean.shop.GetItemConfigListBean;
import com.sylelix.drawing.bean.shop.GetPurchaseLogBean;
import com.sylelix.drawing.bean.shop.GetUserItemListBean;
import com.sylelix.drawing.bean.shop.PurchaseBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ShopContract {

    /**
     * Success callbacks default to no-ops. Only onError must be implemented by every view.
     */
    public interface View extends BaseView {
        default void onGetGoods(GetGoodsBean getGoodsBean) {
        }

        default void onPurchase(PurchaseBean purchaseBean) {
        }

        default void onEquipItem(EquipItemBean equipItemBean) {
        }

        default void onConsumeItem(ConsumeItemBean consumeItemBean) {
        }

        default void onGetItemConfigList(GetItemConfigListBean getItemConfigListBean) {
        }

        default void onGetItemConfig(GetItemConfigBean getItemConfigBean) {
        }

        default void onGetPurchaseLog(GetPurchaseLogBean getPurchaseLogBean) {
        }

        default void onGetUserItemList(GetUserItemListBean getUserItemListBean) {
        }

        void onError(String requestApi, Throwable throwable);
    }

    public interface Presenter extends BasePresenter {
        /**
         * The two config ids have different types: scoreGoodsConfigId is a String and
         * eggGoodsConfigId is an int.
         */
        void getGoods(RxAppCompatActivity rxAppCompatActivity, String scoreGoodsConfigId, int eggGoodsConfigId);

        void purchase(RxAppCompatActivity rxAppCompatActivity, int goodsId);

        /**
         * slot, status and vipType pass straight through as ints. This contract sets no range on
         * them.
         */
        void equipItem(RxAppCompatActivity rxAppCompatActivity, int itemId, int slot, int userItemId, int status, int vipType);

        /**
         * consumeItem and getItemConfig take an explicit userId, unlike the other shop requests.
         */
        void consumeItem(RxAppCompatActivity rxAppCompatActivity, int userId, int userItemId);

        void getItemConfigList(RxAppCompatActivity rxAppCompatActivity, int type);

        void getItemConfig(RxAppCompatActivity rxAppCompatActivity, int userId);

        void getPurchaseLog(RxAppCompatActivity rxAppCompatActivity, int index, int size, int type, int timeType);

        void getUserItemList(RxAppCompatActivity rxAppCompatActivity, int index, int size, int type);
    }
}
