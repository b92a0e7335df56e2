package com.sylelix.drawing.bean.baji;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * get_badge_info_list: one page of the user's badges, echoing page and pay_flag.
 */
public class GetBajiInfoListBean extends BaseBean implements Serializable {

    private int page;
    private int pay_flag;
    private List<BajiInfo> badge_list;

    public int getPage() {
        return page;
    }

    public int getPay_flag() {
        return pay_flag;
    }

    public List<BajiInfo> getBadge_list() {
        return badge_list;
    }
}
