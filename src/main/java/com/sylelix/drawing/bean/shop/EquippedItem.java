/*
 * Records which item instance occupies each equipment slot. There are five cosmetic slots (avatar
 * frame, avatar, main background, comment background, product frame) and three numbered badge
 * slots. Every field is an int instance id with a getter and setter pair, and nothing links the
 * slots or checks the ids. GetUserItemListBean holds one of these as its equipped_items.
 */
package com.sylelix.drawing.bean.shop;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so the JVM derives one from the class shape. Adding or
 * renaming a field changes that id and stops older serialized instances from being read.
 */
public class EquippedItem implements Serializable{

    private int avatar_frame_item_inst_id; //	= 装备角色框id
    private int avatar_item_inst_id;//			= 装备的角色id
    private int main_bg_item_inst_id;//			= 装备的个人中心背景
    private int comment_bg_item_inst_id; //		= 装备的评论背景
    private int product_frame_item_inst_id; //		= 装备的银行/日记边框

    /**
     * The three badge slots are separate fields rather than an array. Supporting a fourth slot
     * means adding another field with its getter and setter. An unset slot reads 0, like every
     * other int here.
     */
    private int badge_slot1_item_inst_id;
    private int badge_slot2_item_inst_id;
    private int badge_slot3_item_inst_id;

    public int getAvatar_frame_item_inst_id() {
        return avatar_frame_item_inst_id;
    }

    public void setAvatar_frame_item_inst_id(int avatar_frame_item_inst_id) {
        this.avatar_frame_item_inst_id = avatar_frame_item_inst_id;
    }

    public int getAvatar_item_inst_id() {
        return avatar_item_inst_id;
    }

    public void setAvatar_item_inst_id(int avatar_item_inst_id) {
        this.avatar_item_inst_id = avatar_item_inst_id;
    }

    public int getMain_bg_item_inst_id() {
        return main_bg_item_inst_id;
    }

    public void setMain_bg_item_inst_id(int main_bg_item_inst_id) {
        this.main_bg_item_inst_id = main_bg_item_inst_id;
    }

    public int getComment_bg_item_inst_id() {
        return comment_bg_item_inst_id;
    }

    public void setComment_bg_item_inst_id(int comment_bg_item_inst_id) {
        this.comment_bg_item_inst_id = comment_bg_item_inst_id;
    }

    public int getProduct_frame_item_inst_id() {
        return product_frame_item_inst_id;
    }

    public void setProduct_frame_item_inst_id(int product_frame_item_inst_id) {
        this.product_frame_item_inst_id = product_frame_item_inst_id;
    }

    public int getBadge_slot1_item_inst_id() {
        return badge_slot1_item_inst_id;
    }

    public void setBadge_slot1_item_inst_id(int badge_slot1_item_inst_id) {
        this.badge_slot1_item_inst_id = badge_slot1_item_inst_id;
    }

    public int getBadge_slot2_item_inst_id() {
        return badge_slot2_item_inst_id;
    }

    public void setBadge_slot2_item_inst_id(int badge_slot2_item_inst_id) {
        this.badge_slot2_item_inst_id = badge_slot2_item_inst_id;
    }

    public int getBadge_slot3_item_inst_id() {
        return badge_slot3_item_inst_id;
    }

    public void setBadge_slot3_item_inst_id(int badge_slot3_item_inst_id) {
        this.badge_slot3_item_inst_id = badge_slot3_item_inst_id;
    }
}
