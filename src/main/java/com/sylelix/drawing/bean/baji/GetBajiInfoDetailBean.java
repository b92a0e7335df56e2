/*
 * Wraps one BajiInfo under badge_info beside the status fields inherited from BaseBean.
 */
package com.sylelix.drawing.bean.baji;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * get_badge_info_detail: one badge.
 */
public class GetBajiInfoDetailBean extends BaseBean implements Serializable {

    /**
     * Null if the response carries no badge.
     */
    private BajiInfo badge_info;

    public BajiInfo getBadge_info() {
        return badge_info;
    }
}
