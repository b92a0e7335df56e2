/*
 * Lists paid orders as PayInfo rows. Each row points through shop_item_detail to what was bought,
 * and for a badge order that is the BajiInfo.
 */
package com.sylelix.drawing.bean.common;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.baji.BajiInfo;

import java.io.Serializable;
import java.util.List;

/**
 * get_pay_info: the user's paid orders.
 */
public class GetPayInfoBean extends BaseBean implements Serializable {

    private List<PayInfo> pay_list;

    public List<PayInfo> getPay_list() {
        return pay_list;
    }

    /**
     * One order: number, goods, amount in fen and time.
     */
    public static class PayInfo implements Serializable {

        private String out_trade_no;
        /**
         * An int here, while query_pay_result sends shopid as text, so convert one side before
         * comparing the two.
         */
        private int shop_id;
        /**
         * An int count of fen, so 990 means 9.90 yuan. Divide by 100 only when displaying it.
         */
        private int amount;
        private String update_time;
        private ShopItemDetail shop_item_detail;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public int getShop_id() {
            return shop_id;
        }

        public int getAmount() {
            return amount;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public ShopItemDetail getShop_item_detail() {
            return shop_item_detail;
        }
    }

    /**
     * What the order bought; badge orders carry the badge.
     */
    public static class ShopItemDetail implements Serializable {

        /**
         * May be null for orders that bought no badge, so check it before reading badge fields.
         */
        private BajiInfo badge_info;

        public BajiInfo getBadge_info() {
            return badge_info;
        }
    }
}
