/*
 * Response bean listing products for a user: two insertion-ordered maps, one of plain Items and
 * one of BadgeItems, each an Item with an extra Badge record, plus integer userid, appid and uin
 * fields. The maps are declared as LinkedHashMap, so key order is the order entries were put in,
 * and the first-key and last-key helpers rely on that order. An Item may also carry a list of
 * BonusItem extras and a bonus description.
 */
package com.sylelix.drawing.bean.common;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class GetPayProductsBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -2284620414839931145L;

    private int userid;
    private int appid;
    private int uin;
    /**
     * The concrete LinkedHashMap type is what gives first and last key a meaning; with a plain Map
     * or HashMap both helpers would return keys in no defined order.
     */
    private LinkedHashMap<String, Item> shopItem;
    private LinkedHashMap<String, BadgeItem> badge_shop;


    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public LinkedHashMap<String, Item> getShopItem() {
        return shopItem;
    }

    /**
     * Returns the first key in insertion order, or an empty string when the map is null or empty;
     * for keys put as "a", "b", "c" it returns "a".
     */
    public String getFirstShopItemKey(){
        if(getShopItem()!=null&&!getShopItem().isEmpty()) {
            return getShopItem().keySet().iterator().next();
        }
        return "";
    }

    /**
     * 获取最后一个元素的key
     * @return
     */
    public String getLastShopItemKey(){
        String keyString;
        if(getShopItem()!=null&&!getShopItem().isEmpty()) {
            Iterator<String> iterator = getShopItem().keySet().iterator();
            // Starts null and is overwritten on each step, so after the loop it holds the last key
            // visited; the walk costs one step per entry.
            keyString = null;
            while (iterator.hasNext()){
                keyString = iterator.next();
            }
            // With keys put as "a", "b", "c" this returns "c"; a null or empty map yields an empty
            // string instead, and if the last key stored is itself null, null comes back, since
            // LinkedHashMap accepts a null key.
            return keyString;
        }
        return "";
    }

    public void setShopItem(LinkedHashMap<String, Item> shopItem) {
        this.shopItem = shopItem;
    }

    public LinkedHashMap<String, BadgeItem> getBadge_shop() {
        return badge_shop;
    }

    public void setBadge_shop(LinkedHashMap<String, BadgeItem> badge_shop) {
        this.badge_shop = badge_shop;
    }

    /**
     * Price, original price and discount are independent stored values; nothing here computes one
     * from another.
     */
    public static class Item implements Serializable {

        private int OriginPrice;
        private float Discount;
        private int ItemType;
        private int ItemID;
        private int ItemCount;
        private int price;
        private String ItemDesc;

        public List<BonusItem> getBonus() {
            return Bonus;
        }

        /**
         * Parameter names differ in case from the capitalised fields, so these setters assign
         * without this. and still reach the field.
         */
        public void setBonus(List<BonusItem> bonus) {
            Bonus = bonus;
        }

        private List<BonusItem> Bonus;
        private String BonusDesc;

        public String getBonusDesc() {
            return BonusDesc;
        }

        public void setBonusDesc(String bonusDesc) {
            BonusDesc = bonusDesc;
        }

        public int getOriginPrice() {
            return OriginPrice;
        }

        public void setOriginPrice(int OriginPrice) {
            this.OriginPrice = OriginPrice;
        }

        public float getDiscount() {
            return Discount;
        }

        public void setDiscount(float Discount) {
            this.Discount = Discount;
        }

        public int getItemType() {
            return ItemType;
        }

        public void setItemType(int ItemType) {
            this.ItemType = ItemType;
        }

        public int getItemID() {
            return ItemID;
        }

        public void setItemID(int ItemID) {
            this.ItemID = ItemID;
        }

        public int getItemCount() {
            return ItemCount;
        }

        public void setItemCount(int ItemCount) {
            this.ItemCount = ItemCount;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getItemDesc() {
            return ItemDesc;
        }

        public void setItemDesc(String ItemDesc) {
            this.ItemDesc = ItemDesc;
        }
    }

    /**
     * Inherits every Item field, Serializable included, and adds one Badge, so a BadgeItem can be
     * used wherever an Item is expected.
     */
    public static class BadgeItem extends Item {

        /**
         * Field and type share the name Badge; inside expressions the name means the field, while
         * in type positions such as the getter's return type it means the class.
         */
        private Badge Badge;

        public Badge getBadge() {
            return Badge;
        }

        public void setBadge(Badge badge) {
            Badge = badge;
        }
    }

    public static class Badge implements Serializable {
        private float AllowCopyDiscount;
        private float ShippingFeePlus;
        /**
         * Null until set; an empty list and null are distinct cases for readers.
         */
        private List<String> ShippingFeePlusArea;

        public float getAllowCopyDiscount() {
            return AllowCopyDiscount;
        }

        public void setAllowCopyDiscount(float allowCopyDiscount) {
            AllowCopyDiscount = allowCopyDiscount;
        }

        public float getShippingFeePlus() {
            return ShippingFeePlus;
        }

        public void setShippingFeePlus(float shippingFeePlus) {
            ShippingFeePlus = shippingFeePlus;
        }

        public List<String> getShippingFeePlusArea() {
            return ShippingFeePlusArea;
        }

        public void setShippingFeePlusArea(List<String> shippingFeePlusArea) {
            ShippingFeePlusArea = shippingFeePlusArea;
        }
    }

    public static class BonusItem implements Serializable {
        private int ItemID;
        private int ItemCount;
        private int Duration;
        private String Desc;
        private String Url;

        public int getItemID() {
            return ItemID;
        }

        public void setItemID(int itemID) {
            ItemID = itemID;
        }

        public int getItemCount() {
            return ItemCount;
        }

        public void setItemCount(int itemCount) {
            ItemCount = itemCount;
        }

        public int getDuration() {
            return Duration;
        }

        public void setDuration(int duration) {
            Duration = duration;
        }

        public String getDesc() {
            return Desc;
        }

        public void setDesc(String desc) {
            Desc = desc;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }
    }
}
