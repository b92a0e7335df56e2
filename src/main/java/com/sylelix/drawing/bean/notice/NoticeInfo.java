/*
 * Describes one notice as plain fields with getters and setters: ints for type, state and a
 * user-id count, Strings for related id, content and timestamp, a list of Integer ids and a nested
 * Ext with two more ints. Nothing is computed, so related_user_id_count and related_user_ids are
 * set separately and nothing makes the count match the list size.
 */
package com.sylelix.drawing.bean.notice;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable but declares no serialVersionUID, so its version is computed from the class shape
 * and changing any field breaks reading older serialized data.
 */
public class NoticeInfo implements Serializable {

    private int notice_type;
    private String related_id;
    /**
     * Boxed Integers, so the list may hold null elements, which throw on unboxing to int.
     */
    private List<Integer> related_user_ids;
    private int related_user_id_count;
    private String content;
    private int state;
    private String timestamp;
    private Ext ext;

    public int getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(int notice_type) {
        this.notice_type = notice_type;
    }

    public String getRelated_id() {
        return related_id;
    }

    public void setRelated_id(String related_id) {
        this.related_id = related_id;
    }

    public List<Integer> getRelated_user_ids() {
        return related_user_ids;
    }

    public void setRelated_user_ids(List<Integer> related_user_ids) {
        this.related_user_ids = related_user_ids;
    }

    public int getRelated_user_id_count() {
        return related_user_id_count;
    }

    public void setRelated_user_id_count(int related_user_id_count) {
        this.related_user_id_count = related_user_id_count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public static class Ext implements Serializable{
        private int oc_id;
        private int collections;

        public int getOc_id() {
            return oc_id;
        }

        public void setOc_id(int oc_id) {
            this.oc_id = oc_id;
        }

        public int getCollections() {
            return collections;
        }

        public void setCollections(int collections) {
            this.collections = collections;
        }
    }
}
