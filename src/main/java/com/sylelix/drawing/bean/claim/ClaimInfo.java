/*
 * Records one claim that links a source product and user to a destination product and user. It
 * also holds a cash type and amount, start, end and update times as Strings, an embedded
 * ProductInfo and a message. All values go in and out through plain getters and setters with no
 * validation. The static nested ClaimRules holds two required-action flags and a description;
 * because it is static, it carries no link to any ClaimInfo and can be created and serialized on
 * its own.
 */
package com.sylelix.drawing.bean.claim;

import com.sylelix.drawing.bean.product.ProductInfo;

import java.io.Serializable;

/**
 * 绘圈实体  同一个产品和同一个用户
 */
public class ClaimInfo implements Serializable {
    private int claim_id;
    private int src_product_id;
    private int src_user_id;
    private int dst_user_id;
    private int dst_product_id;
    /**
     * cash_type and cash are separate ints. The class does not interpret cash_type, so how cash is
     * read depends entirely on what the setters were given.
     */
    private int cash_type;
    private int cash;
    /**
     * Times are unparsed Strings, stored without comparing start_time, end_time or update_time.
     */
    private String start_time;
    private String end_time;
    private String update_time;
    /**
     * Null until it is set. Serializing a ClaimInfo also writes this object, so ProductInfo must
     * be Serializable or writeObject fails.
     */
    private ProductInfo product_info;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ProductInfo getProduct_info() {
        return product_info;
    }

    public void setProduct_info(ProductInfo product_info) {
        this.product_info = product_info;
    }

    public int getClaim_id() {
        return claim_id;
    }

    public void setClaim_id(int claim_id) {
        this.claim_id = claim_id;
    }

    public int getSrc_product_id() {
        return src_product_id;
    }

    public void setSrc_product_id(int src_product_id) {
        this.src_product_id = src_product_id;
    }

    public int getSrc_user_id() {
        return src_user_id;
    }

    public void setSrc_user_id(int src_user_id) {
        this.src_user_id = src_user_id;
    }

    public int getDst_user_id() {
        return dst_user_id;
    }

    public void setDst_user_id(int dst_user_id) {
        this.dst_user_id = dst_user_id;
    }

    public int getDst_product_id() {
        return dst_product_id;
    }

    public void setDst_product_id(int dst_product_id) {
        this.dst_product_id = dst_product_id;
    }

    public int getCash_type() {
        return cash_type;
    }

    public void setCash_type(int cash_type) {
        this.cash_type = cash_type;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * 绘圈规则、详细信息实体
     */
    public static class ClaimRules implements Serializable {
        /**
         * Both flags default to false, so a newly built ClaimRules requires neither collecting nor
         * commenting until its setters say otherwise.
         */
        private boolean collect_required;//是否必须收藏
        private boolean comment_required;//是否需要评论
        private String description;//描述

        public boolean isCollect_required() {
            return collect_required;
        }

        public void setCollect_required(boolean collect_required) {
            this.collect_required = collect_required;
        }

        public boolean isComment_required() {
            return comment_required;
        }

        public void setComment_required(boolean comment_required) {
            this.comment_required = comment_required;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
