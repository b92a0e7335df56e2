/*
 * Carries one template's descriptive text, owner id, file and image URLs, counters and timestamps
 * as a serializable bean. Every field is private and is reached only through a getter and setter
 * pair that stores or returns the value unchanged. There is no validation, defaulting or derived
 * value anywhere. Timestamps are kept as Strings, so no date parsing or format check happens here.
 */
package com.sylelix.drawing.bean.template;

import java.io.Serializable;

public class TemplateInfo implements Serializable {

    /**
     * Fixed serialization version id. Instances serialized with this value deserialize only into a
     * class that declares the same id, so changing it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = -2078387593143247192L;
    private int tpl_id;
    private String tpl_title;
    private String tpl_desc;
    private int tpl_user_id;
    /**
     * tpl_subjects and tpl_tags are each a single String. The bean does no splitting, so several
     * values, if present, stay together in one string.
     */
    private String tpl_subjects;
    private String tpl_file_url;// 模板文件下载URL
    private String tpl_image_url;// 模板图片地址
    private String tpl_image_thumb_url;// 模板缩略图地址
    private int tpl_vip;// 是否VIP
    private int tpl_fellow_count;
    private int tpl_collection_count;// 模板收藏数
    private int tpl_product_count;// 模板关联作品数
    /**
     * The score is a bare int with no range enforced, so negative or very large values are stored
     * as given.
     */
    private int tpl_score;
    private int tpl_status;// 模板状态
    /**
     * Both times are Strings with no ordering enforced, so an update time earlier than the create
     * time is accepted.
     */
    private String tpl_create_time;
    private String tpl_update_time;
    private String tpl_tags;

    public String getTpl_tags() {
        return tpl_tags;
    }

    public void setTpl_tags(String tpl_tags) {
        this.tpl_tags = tpl_tags;
    }

    public int getTpl_id() {
        return tpl_id;
    }

    public void setTpl_id(int tpl_id) {
        this.tpl_id = tpl_id;
    }

    public String getTpl_title() {
        return tpl_title;
    }

    public void setTpl_title(String tpl_title) {
        this.tpl_title = tpl_title;
    }

    public String getTpl_desc() {
        return tpl_desc;
    }

    public void setTpl_desc(String tpl_desc) {
        this.tpl_desc = tpl_desc;
    }

    public int getTpl_user_id() {
        return tpl_user_id;
    }

    public void setTpl_user_id(int tpl_user_id) {
        this.tpl_user_id = tpl_user_id;
    }

    public String getTpl_subjects() {
        return tpl_subjects;
    }

    public void setTpl_subjects(String tpl_subjects) {
        this.tpl_subjects = tpl_subjects;
    }

    public String getTpl_file_url() {
        return tpl_file_url;
    }

    public void setTpl_file_url(String tpl_file_url) {
        this.tpl_file_url = tpl_file_url;
    }

    public String getTpl_image_url() {
        return tpl_image_url;
    }

    public void setTpl_image_url(String tpl_image_url) {
        this.tpl_image_url = tpl_image_url;
    }

    public String getTpl_image_thumb_url() {
        return tpl_image_thumb_url;
    }

    public void setTpl_image_thumb_url(String tpl_image_thumb_url) {
        this.tpl_image_thumb_url = tpl_image_thumb_url;
    }

    public int getTpl_vip() {
        return tpl_vip;
    }

    public void setTpl_vip(int tpl_vip) {
        this.tpl_vip = tpl_vip;
    }

    public int getTpl_fellow_count() {
        return tpl_fellow_count;
    }

    public void setTpl_fellow_count(int tpl_fellow_count) {
        this.tpl_fellow_count = tpl_fellow_count;
    }

    public int getTpl_collection_count() {
        return tpl_collection_count;
    }

    public void setTpl_collection_count(int tpl_collection_count) {
        this.tpl_collection_count = tpl_collection_count;
    }

    public int getTpl_product_count() {
        return tpl_product_count;
    }

    public void setTpl_product_count(int tpl_product_count) {
        this.tpl_product_count = tpl_product_count;
    }

    public int getTpl_score() {
        return tpl_score;
    }

    public void setTpl_score(int tpl_score) {
        this.tpl_score = tpl_score;
    }

    public int getTpl_status() {
        return tpl_status;
    }

    public void setTpl_status(int tpl_status) {
        this.tpl_status = tpl_status;
    }

    public String getTpl_create_time() {
        return tpl_create_time;
    }

    public void setTpl_create_time(String tpl_create_time) {
        this.tpl_create_time = tpl_create_time;
    }

    public String getTpl_update_time() {
        return tpl_update_time;
    }

    public void setTpl_update_time(String tpl_update_time) {
        this.tpl_update_time = tpl_update_time;
    }
}
