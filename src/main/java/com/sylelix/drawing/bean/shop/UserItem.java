/*
 * Holds an item's data in two roles, an owned instance and a configuration, through the same
 * fields. Setters exist for instance id, item id, name, icon, count, in-use flag and properties,
 * so a caller can build or adjust an item locally. Category, description, expiry and equipped
 * state have getters only. Display details sit in the nested ItemProperties, which has getters
 * only as well.
 */
package com.sylelix.drawing.bean.shop;

import java.io.Serializable;

/**
 * An item the user owns (or an item configuration when item_inst_id is 0): category, count, expiry,
 * whether it is in use or equipped and its display properties.
 */
public class UserItem implements Serializable {

    private int item_inst_id;
    private int item_id;
    private int item_category;
    private String item_name;
    private String item_desc;
    private String item_icon;
    private int item_count;
    /**
     * Read-only with no setter; it changes only when the object is built anew.
     */
    private int expired_ts;
    /**
     * is_used is an int flag with a setter, while is_equipped below is a boolean with none, so the
     * two are read and changed in different ways.
     */
    private int is_used;
    private boolean is_equipped;
    private ItemProperties item_properties;

    public int getItem_inst_id() {
        return item_inst_id;
    }

    /**
     * Writing a new instance id also switches which of the class's two roles the object reads as.
     */
    public void setItem_inst_id(int item_inst_id) {
        this.item_inst_id = item_inst_id;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getItem_category() {
        return item_category;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public String getItem_icon() {
        return item_icon;
    }

    public void setItem_icon(String item_icon) {
        this.item_icon = item_icon;
    }

    public int getItem_count() {
        return item_count;
    }

    /**
     * Takes the new count as given; no bound is checked here.
     */
    public void setItem_count(int item_count) {
        this.item_count = item_count;
    }

    public int getExpired_ts() {
        return expired_ts;
    }

    public int getIs_used() {
        return is_used;
    }

    public void setIs_used(int is_used) {
        this.is_used = is_used;
    }

    /**
     * The doubled "Is" keeps the usual boolean getter pattern of is plus the field name
     * is_equipped.
     */
    public boolean isIs_equipped() {
        return is_equipped;
    }

    /**
     * Returns null when no properties were given, so callers reading paddings or URLs through it
     * must check for null first.
     */
    public ItemProperties getItem_properties() {
        return item_properties;
    }

    public void setItem_properties(ItemProperties item_properties) {
        this.item_properties = item_properties;
    }

    /**
     * How an item shows: preview and icons, comment-frame paddings and margins, reply text,
     * style index and whether VIPs get it free (vip_free 1).
     */
    public static class ItemProperties implements Serializable {

        private String preview_url;
        private String gray_icon_url;
        private String like_on_url;
        private String like_off_url;
        private String reply_text;
        /**
         * An index into display styles; nothing here limits its range.
         */
        private int show_style;
        private int vip_free;
        /**
         * Paddings, margins and min_height are plain ints with no unit fixed here; each reads 0
         * when the answer leaves it out.
         */
        private int padding_left;
        private int padding_top;
        private int padding_right;
        private int padding_bottom;
        private int margin_left;
        private int margin_right;
        private int min_height;

        public String getPreview_url() {
            return preview_url;
        }

        public String getGray_icon_url() {
            return gray_icon_url;
        }

        public String getLike_on_url() {
            return like_on_url;
        }

        public String getLike_off_url() {
            return like_off_url;
        }

        public String getReply_text() {
            return reply_text;
        }

        public int getShow_style() {
            return show_style;
        }

        public int getVip_free() {
            return vip_free;
        }

        public int getPadding_left() {
            return padding_left;
        }

        public int getPadding_top() {
            return padding_top;
        }

        public int getPadding_right() {
            return padding_right;
        }

        public int getPadding_bottom() {
            return padding_bottom;
        }

        public int getMargin_left() {
            return margin_left;
        }

        public int getMargin_right() {
            return margin_right;
        }

        public int getMin_height() {
            return min_height;
        }
    }
}
