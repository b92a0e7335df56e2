/*
 * Holds one creator's profile details and counters as a plain serializable bean. Each private
 * field is read and written only through its matching getter and setter, with no checks. Any int,
 * including negatives, and any String, including null, is stored exactly as given. Fields left
 * unset keep the Java defaults of 0, null and false. The class shares no state with other objects
 * and needs no particular order of calls.
 */
package com.sylelix.drawing.bean.template;

import java.io.Serializable;

public class TemplateCreator implements Serializable {

    /**
     * 创建者信息
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as a primitive int, so an id that was never set reads back as 0 rather than null.
     */
    private int userId;
    private String userNickName;
    private String headIconUrl;
    private int status;// 用户状态
    private String createTime;// 用户注册时间
    private String updateTime;// 用户更新时间
    /**
     * Paired with background_url and background_vip. The class keeps no link between the three, so
     * setting one leaves the other two unchanged.
     */
    private int background_id;
    private String background_url;// 背景图片
    /**
     * Kept as an int rather than a boolean, so callers compare it against numeric values. The bean
     * itself accepts any int without a range check.
     */
    private int background_vip; // 是否VIP
    private int draft_count; // 草稿数量
    private int product_count;// 作品数量
    private int collection_product_count;// 收藏作品数量
    private int collection_series_count;// 收藏系列数量
    private boolean is_admin;// 是否为官方管理员

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getBackground_id() {
        return background_id;
    }

    public void setBackground_id(int background_id) {
        this.background_id = background_id;
    }

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public int getBackground_vip() {
        return background_vip;
    }

    public void setBackground_vip(int background_vip) {
        this.background_vip = background_vip;
    }

    public int getDraft_count() {
        return draft_count;
    }

    public void setDraft_count(int draft_count) {
        this.draft_count = draft_count;
    }

    public int getProduct_count() {
        return product_count;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    public int getCollection_product_count() {
        return collection_product_count;
    }

    public void setCollection_product_count(int collection_product_count) {
        this.collection_product_count = collection_product_count;
    }

    public int getCollection_series_count() {
        return collection_series_count;
    }

    public void setCollection_series_count(int collection_series_count) {
        this.collection_series_count = collection_series_count;
    }

    /**
     * Follows the JavaBeans boolean rule of "is" plus the capitalized field name. Introspection
     * therefore reports the property as is_admin, which matches the field name.
     */
    public boolean isIs_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

}
