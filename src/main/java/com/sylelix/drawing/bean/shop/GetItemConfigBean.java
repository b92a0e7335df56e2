/*
 * Wraps a single UserItem used as a configuration; the getter returns null when none was filled.
 */
package com.sylelix.drawing.bean.shop;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * get_item_config: the configuration of one item.
 */
public class GetItemConfigBean extends BaseBean implements Serializable {

    private UserItem item_config;

    public UserItem getItem_config() {
        return item_config;
    }
}
