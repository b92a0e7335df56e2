/*
 * Carries a badge id together with its BajiInfo on top of whatever BaseBean holds; the id defaults
 * to 0 and the info to null until each setter is called.
 */
package com.sylelix.drawing.bean.baji;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class UpdateBajiInfoBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1867311998368143886L;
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
