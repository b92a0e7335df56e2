/*
 * Describes one shop goods as read-only fields. The price is a GoodsPrice object rather than a
 * plain number. What it grants is a list of ItemIntro, and the rest are display fields such as
 * icon, quality and shelf_type.
 */
package com.sylelix.drawing.bean.shop;

import java.io.Serializable;
import java.util.List;

/**
 * One goods of a shop shelf: what it grants, its price and how it shows.
 */
public class GoodsInfo implements Serializable {

    private int goods_id;
    private String goods_name;
    private String goods_desc;
    private String icon;
    private int quality;
    private String shelf_type;
    /**
     * An int flag, not a boolean; UserItem.ItemProperties carries a field of the same name and
     * type.
     */
    private int vip_free;
    private GoodsPrice goods_price;
    /**
     * A goods may grant several items, and each ItemIntro has its own duration, so one goods can
     * mix lasting and timed items.
     */
    private List<ItemIntro> goods_list;

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public String getIcon() {
        return icon;
    }

    public int getQuality() {
        return quality;
    }

    public String getShelf_type() {
        return shelf_type;
    }

    public int getVip_free() {
        return vip_free;
    }

    public GoodsPrice getGoods_price() {
        return goods_price;
    }

    public List<ItemIntro> getGoods_list() {
        return goods_list;
    }
}
