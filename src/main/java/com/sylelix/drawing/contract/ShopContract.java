/*
 * Declares the shop: listing goods, buying, equipping and consuming items, reading item configs,
 * the purchase log and the user's items. Every View callback defaults to an empty body, so screens
 * override only what they show, while every Presenter method is abstract.
 */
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
     * Only onError is abstract; a screen that skips a callback silently drops that reply.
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
         * The two arguments have different types: shelfType is a String and
         * withItemDetail is an int.
         */
        void getGoods(RxAppCompatActivity rxAppCompatActivity, String shelfType, int withItemDetail);

        /**
         * Only the goodsId is sent, with no count or price, so quantity is not part of this
         * request.
         */
        void purchase(RxAppCompatActivity rxAppCompatActivity, int goodsId);

        /**
         * itemCategory, equip and equipSlotIndex pass straight through as ints. This contract sets no range on
         * them.
         */
        void equipItem(RxAppCompatActivity rxAppCompatActivity, int itemInstId, int itemId, int itemCategory, int equip, int equipSlotIndex);

        /**
         * Both the instance id and the item id are required, so the caller must know which owned
         * copy is consumed.
         */
        void consumeItem(RxAppCompatActivity rxAppCompatActivity, int itemInstId, int itemId);

        /**
         * getItemConfigList filters by the same int itemCategory that equipItem takes.
         */
        void getItemConfigList(RxAppCompatActivity rxAppCompatActivity, int itemCategory);

        void getItemConfig(RxAppCompatActivity rxAppCompatActivity, int itemId);

        /**
         * goodsId and status filter the log before page and pageCount slice it.
         */
        void getPurchaseLog(RxAppCompatActivity rxAppCompatActivity, int goodsId, int status, int page, int pageCount);

        /**
         * includeExpired is an int, not a boolean, and comes before category and sortType.
         */
        void getUserItemList(RxAppCompatActivity rxAppCompatActivity, int includeExpired, int category, int sortType);
    }
}
