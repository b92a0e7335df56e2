/*
 * Holds a product summary together with user display data: product id, name, state, type,
 * counters, rank and labels, next to a user id, nickname, head icon URL, background id, vip value
 * and an OCInfo reference. It is Serializable but declares no serialVersionUID. Its stream id is
 * therefore computed from its members and changes whenever fields are added or removed.
 */
package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.bean.oc.OCInfo;

import java.io.Serializable;
import java.util.List;

public class ProductIntro implements Serializable{

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }



    public int getCatalog() {
        return catalog;
    }

    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

    public int getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(int catalog_id) {
        this.catalog_id = catalog_id;
    }

    /**
     * comment_count, catalog and catalog_id are plain ints, 0 until set; no accessor derives one
     * from another.
     */
    private int comment_count;
    private int catalog;
    private int catalog_id;
    public int getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(int create_user_id) {
        this.create_user_id = create_user_id;
    }

    private int create_user_id;
    public int getProduct_state() {
        return product_state;
    }

    public void setProduct_state(int product_state) {
        this.product_state = product_state;
    }

    public int getProduct_type() {
        return product_type;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public OCInfo getOc_info() {
        return oc_info;
    }

    public void setOc_info(OCInfo oc_info) {
        this.oc_info = oc_info;
    }

    private int product_state;
    private int product_type;
    /**
     * Stays null until set; this class only stores the reference.
     */
    private OCInfo oc_info;

    public int getThumb() {
        return thumb;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }

    /**
     * An int, 0 until set, matching the type of the thumb field in ProductInfo.
     */
    private int thumb;

    private int user_id;
    private String user_nick_name;

    private String head_icon_url;

    /**
     * Ints with no named values; their setters accept any int.
     */
    private int background_id;
    private int vip;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_nick_name() {
        return user_nick_name;
    }

    public void setUser_nick_name(String user_nick_name) {
        this.user_nick_name = user_nick_name;
    }

    public String getHead_icon_url() {
        return head_icon_url;
    }

    public void setHead_icon_url(String head_icon_url) {
        this.head_icon_url = head_icon_url;
    }

    public int getBackground_id() {
        return background_id;
    }

    public void setBackground_id(int background_id) {
        this.background_id = background_id;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getPageview_times() {
        return pageview_times;
    }

    public void setPageview_times(int pageview_times) {
        this.pageview_times = pageview_times;
    }

    public int getCollection_state() {
        return collection_state;
    }

    public void setCollection_state(int collection_state) {
        this.collection_state = collection_state;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getCollections() {
        return collections;
    }

    public void setCollections(int collections) {
        this.collections = collections;
    }

    public int getFollow_times() {
        return follow_times;
    }

    public void setFollow_times(int follow_times) {
        this.follow_times = follow_times;
    }

    /**
     * Stored, not computed; nothing here sorts or compares instances by rank.
     */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    private int product_id;
    private String product_name;
    private String icon_url;
    private int pageview_times;
    /**
     * Named collection_state here but collect_state in ProductInfo, so values moving between the
     * two classes must be mapped by hand.
     */
    private int collection_state;
    /**
     * A raw string; unlike ProductInfo, this class has no update_time.
     */
    private String create_time;
    private int collections;
    private int follow_times;
    private int rank;

    public List<String> getPreset_label_list() {
        return preset_label_list;
    }

    public void setPreset_label_list(List<String> preset_label_list) {
        this.preset_label_list = preset_label_list;
    }

    /**
     * Null until set; the getter returns this same list, not a copy.
     */
    private List<String> preset_label_list;

    /**
     * A single int, whereas ProductInfo keeps follow data as two booleans, is_my_following and
     * is_my_follower.
     */
    private int follow_state;

    public int getFollow_state() {
        return follow_state;
    }

    /**
     * Stores any int without checks, as every setter in this class does.
     */
    public void setFollow_state(int follow_state) {
        this.follow_state = follow_state;
    }



}
