package com.sylelix.drawing.bean.common;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * get_banner_list: the banners of the location asked for.
 */
public class BannerListBean extends BaseBean implements Serializable {

    private List<BannerInfo> banner_list;

    public List<BannerInfo> getBanner_list() {
        return banner_list;
    }
}
