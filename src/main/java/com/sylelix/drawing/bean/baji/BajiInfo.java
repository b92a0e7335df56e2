/*
 * Holds the record of one badge: ids for the badge, user, product, address and trade; several int
 * status codes; name, base and style strings; two image URLs; a copy permission value; and create
 * and update time strings. Fields are public and also wrapped by getter and setter pairs, so
 * callers may use either path. Both paths touch the same storage, and no setter validates or
 * converts its input.
 */
package com.sylelix.drawing.bean.baji;

import java.io.Serializable;

public class BajiInfo implements Serializable {


    /**
     * Fixed so that earlier serialized objects still deserialize after compatible edits; changing
     * it makes Java reject the old serialized forms.
     */
    private static final long serialVersionUID = -373214703672596891L;

    /**
     * Because the fields are public, a direct write such as info.badge_status = 2 skips the
     * setters entirely. Any rule later added to a setter would not cover such writes.
     */
    public int badge_id;
    public int user_id;
    /**
     * badge_status, badge_produce_status and badge_compensation_status are plain ints with no
     * constants or checks here; unset, they read 0.
     */
    public int badge_status;
    public String badge_name;
    public String badge_base;
    public String badge_style;
    public int badge_product_id;
    public String badge_base_url;
    public String badge_img_url;
    public int badge_address_id;
    public int badge_trade_gid;
    /**
     * badge_allow_copy is an int, not a boolean, so callers compare it against a value rather than
     * testing it as true or false.
     */
    public int badge_allow_copy;
    /**
     * Timestamps are kept as raw strings; nothing here parses them or compares the creation time
     * with the update time.
     */
    public String badge_create_time;
    public String badge_update_time;
    public int badge_pay_type;
    public int badge_produce_status;
    public int badge_compensation_status;

    public int getBadge_id() {
        return badge_id;
    }

    public void setBadge_id(int badge_id) {
        this.badge_id = badge_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getBadge_status() {
        return badge_status;
    }

    public void setBadge_status(int badge_status) {
        this.badge_status = badge_status;
    }

    public String getBadge_name() {
        return badge_name;
    }

    public void setBadge_name(String badge_name) {
        this.badge_name = badge_name;
    }

    public String getBadge_base() {
        return badge_base;
    }

    public void setBadge_base(String badge_base) {
        this.badge_base = badge_base;
    }

    public String getBadge_style() {
        return badge_style;
    }

    public void setBadge_style(String badge_style) {
        this.badge_style = badge_style;
    }

    public int getBadge_product_id() {
        return badge_product_id;
    }

    public void setBadge_product_id(int badge_product_id) {
        this.badge_product_id = badge_product_id;
    }

    public String getBadge_base_url() {
        return badge_base_url;
    }

    public void setBadge_base_url(String badge_base_url) {
        this.badge_base_url = badge_base_url;
    }

    public String getBadge_img_url() {
        return badge_img_url;
    }

    public void setBadge_img_url(String badge_img_url) {
        this.badge_img_url = badge_img_url;
    }

    public int getBadge_address_id() {
        return badge_address_id;
    }

    public void setBadge_address_id(int badge_address_id) {
        this.badge_address_id = badge_address_id;
    }

    public int getBadge_trade_gid() {
        return badge_trade_gid;
    }

    public void setBadge_trade_gid(int badge_trade_gid) {
        this.badge_trade_gid = badge_trade_gid;
    }

    public int getBadge_allow_copy() {
        return badge_allow_copy;
    }

    public void setBadge_allow_copy(int badge_allow_copy) {
        this.badge_allow_copy = badge_allow_copy;
    }

    public String getBadge_create_time() {
        return badge_create_time;
    }

    public void setBadge_create_time(String badge_create_time) {
        this.badge_create_time = badge_create_time;
    }

    public String getBadge_update_time() {
        return badge_update_time;
    }

    public void setBadge_update_time(String badge_update_time) {
        this.badge_update_time = badge_update_time;
    }

    public int getBadge_pay_type() {
        return badge_pay_type;
    }

    public void setBadge_pay_type(int badge_pay_type) {
        this.badge_pay_type = badge_pay_type;
    }

    public int getBadge_produce_status() {
        return badge_produce_status;
    }

    public void setBadge_produce_status(int badge_produce_status) {
        this.badge_produce_status = badge_produce_status;
    }

    public int getBadge_compensation_status() {
        return badge_compensation_status;
    }

    public void setBadge_compensation_status(int badge_compensation_status) {
        this.badge_compensation_status = badge_compensation_status;
    }
}
