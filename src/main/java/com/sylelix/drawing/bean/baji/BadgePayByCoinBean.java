/*
 * Pairs a badge id with its BajiInfo on top of BaseBean. With no explicit serialVersionUID, Java
 * derives one from the class structure, so editing members changes it.
 */
package com.sylelix.drawing.bean.baji;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class BadgePayByCoinBean extends BaseBean implements Serializable {

    private int badge_id;
    private BajiInfo badge_info;

    public int getBadge_id() {
        return badge_id;
    }

    public void setBadge_id(int badge_id) {
        this.badge_id = badge_id;
    }

    public BajiInfo getBadge_info() {
        return badge_info;
    }

    public void setBadge_info(BajiInfo badge_info) {
        this.badge_info = badge_info;
    }

}
