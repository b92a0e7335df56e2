package com.sylelix.drawing.bean.shop;

import java.io.Serializable;

/**
 * The price of a goods: item_count of the item item_id (e.g. coins).
 */
public class GoodsPrice implements Serializable {

    private int item_id;
    private int item_count;

    public int getItem_id() {
        return item_id;
    }

    public int getItem_count() {
        return item_count;
    }
}
