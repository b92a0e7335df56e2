/*
 * Holds one product's details as a Serializable record: ids, counters, URLs, time strings, tag
 * data, user display fields and two follow flags. The accessors store and return fields unchanged.
 * Fields are declared in scattered places among the accessors, so their position says nothing
 * about grouping. It is the ProductInfo that CreateProductBean and GetProductBean refer to, while
 * GetProductListBean declares its own nested class under the same name.
 */
package com.sylelix.drawing.bean.product;

import java.io.Serializable;
import java.util.List;

public class ProductInfo implements Serializable {

    /**
     * tags is a single String, while preset_label_list is a List<String>; nothing here splits one
     * into the other.
     */
    private String tags;
    private int catalog;
    private int catalog_id;

    /**
     * The field name already starts with is_, so the boolean getter becomes isIs_my_following.
     * JavaBeans introspection derives the property name is_my_following from it.
     */
    public boolean isIs_my_following() {
        return is_my_following;
    }

    public void setIs_my_following(boolean is_my_following) {
        this.is_my_following = is_my_following;
    }

    public boolean isIs_my_follower() {
        return is_my_follower;
    }

    public void setIs_my_follower(boolean is_my_follower) {
        this.is_my_follower = is_my_follower;
    }

    /**
     * Both follow flags default to false, so an unset flag reads the same as a false one.
     */
    private boolean is_my_following;
    private boolean is_my_follower;
    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public int getThumb() {
        return thumb;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }

    /**
     * Plain int, 0 until set.
     */
    private int thumb;

    /**
     * An int here but a String in GetProductListBean.ProductInfo, so values moving between the two
     * need conversion.
     */
    private int product_series;

    private int comment_count;


    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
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

    public String getProduct_src_url() {
        return product_src_url;
    }

    public void setProduct_src_url(String product_src_url) {
        this.product_src_url = product_src_url;
    }

    /**
     * product_src_url, product_url and icon_url are three separate URL strings, each set on its
     * own.
     */
    private String product_src_url;
    private int drawing_second;



    /**
     * author_user_id, user_id and create_user_id are three distinct ints; no accessor copies or
     * compares them.
     */
    private int author_user_id;
    private int user_id;
    /**
     * User display fields are stored on the product record itself; nothing here looks them up
     * through user_id.
     */
    private String user_nick_name;
    private String head_icon_url;

    /**
     * An int with no named values, 0 by default.
     */
    private int collect_state;
    private List<String> preset_label_list;

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show in this
     * object. It is null until set.
     */
    public List<String> getPreset_label_list() {
        return preset_label_list;
    }

    public void setPreset_label_list(List<String> preset_label_list) {
        this.preset_label_list = preset_label_list;
    }

    public int getProduct_series() {
        return product_series;
    }

    public void setProduct_series(int product_series) {
        this.product_series = product_series;
    }

    public int getAuthor_user_id() {
        return author_user_id;
    }

    public void setAuthor_user_id(int author_user_id) {
        this.author_user_id = author_user_id;
    }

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

    public int getCollect_state() {
        return collect_state;
    }

    public void setCollect_state(int collect_state) {
        this.collect_state = collect_state;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(int create_user_id) {
        this.create_user_id = create_user_id;
    }

    private int create_user_id;

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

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

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public int getPageview_times() {
        return pageview_times;
    }

    public void setPageview_times(int pageview_times) {
        this.pageview_times = pageview_times;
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
     * Core product fields. The time values are strings stored without parsing, and the ints
     * default to 0, so an id of 0 also reads as never set.
     */
    private int product_id;
    private int product_type;
    private String product_name;
    private String create_time;
    private String update_time;
    private int product_state;
    private String icon_url;
    private String product_url;
    private int pageview_times;
    private int collections;
    private int follow_times;
    /**
     * Kept without any template name, unlike ProductBean in GetProductListBean, which stores both.
     */
    private int template_id;

    /**
     * Stored as a whole int with no unit conversion.
     */
    public int getDrawing_second() {
        return drawing_second;
    }

    public void setDrawing_second(int drawing_second) {
        this.drawing_second = drawing_second;
    }
}
