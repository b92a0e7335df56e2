/*
 * Wraps a product's comment rows in commentVos. Unlike CommentInfo, which keeps only the user id,
 * each CommentVosBean carries the commenter's name and avatar on the row itself. Every row field
 * except isAuther has a setter, so the client can build or edit a row.
 */
package com.sylelix.drawing.bean.comment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a product as the detail lists show them (legacy route payload as well).
 */
public class CommentListBean implements Serializable {

    /**
     * Null when the response carries no comment list.
     */
    private List<CommentVosBean> commentVos;

    public List<CommentVosBean> getCommentVos() {
        return commentVos;
    }

    /**
     * One comment with its author's name and avatar; isAuther marks the product author's comments.
     */
    public static class CommentVosBean implements Serializable {

        /**
         * A string id, so compare it with equals, not ==.
         */
        private String commentId;
        private int productId;
        private String commentContent;
        private String createDate;
        private int createUserId;
        private String createUserName;
        private String headIconUrl;
        /**
         * Boxed ids, so remove(int) removes by position. Pass Integer.valueOf(id) to remove a user
         * by id.
         */
        private ArrayList<Integer> thumbsUpUserIds;
        /**
         * The is prefix in the field name turns the getter into isIsAuther. There is no setter, so
         * it keeps what the response sent, or false by default.
         */
        private boolean isAuther;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public void setCreateUserName(String createUserName) {
            this.createUserName = createUserName;
        }

        public String getHeadIconUrl() {
            return headIconUrl;
        }

        public void setHeadIconUrl(String headIconUrl) {
            this.headIconUrl = headIconUrl;
        }

        /**
         * Returns the list object itself, not a copy, so adding or removing an id through it
         * changes this row directly.
         */
        public ArrayList<Integer> getThumbsUpUserIds() {
            return thumbsUpUserIds;
        }

        public void setThumbsUpUserIds(ArrayList<Integer> thumbsUpUserIds) {
            this.thumbsUpUserIds = thumbsUpUserIds;
        }

        public boolean isIsAuther() {
            return isAuther;
        }
    }
}
