package com.sylelix.drawing.bean.shop;

import java.io.Serializable;

/**
 * One item a goods grants, for item_duration seconds (0 = for good).
 */
public class ItemIntro implements Serializable {

    private int item_id;
    private int item_duration;
    private UserItem.ItemProperties item_properties;

    public int getItem_id() {
        return item_id;
    }

    public int getItem_duration() {
        return item_duration;
    }

    public UserItem.ItemProperties getItem_properties() {
        return item_properties;
    }
}
