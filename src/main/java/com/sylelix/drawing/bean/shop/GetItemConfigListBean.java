package com.sylelix.drawing.bean.shop;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * get_item_config_list: the configuration of every item of a category.
 */
public class GetItemConfigListBean extends BaseBean implements Serializable {

    private List<UserItem> item_config_list;

    public List<UserItem> getItem_config_list() {
        return item_config_list;
    }
}
