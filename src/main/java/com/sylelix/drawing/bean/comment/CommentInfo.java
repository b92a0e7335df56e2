/*
 * Holds one comment as parsed. Every field is read-only except the list of likers, which
 * setThumbsUpUserIds can replace.
 */
package com.sylelix.drawing.bean.comment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One comment of a product or OC diary. commentId is a string id; auther marks the author's own comments.
 */
public class CommentInfo implements Serializable {

    private String commentId;
    private int productId;
    private String commentContent;
    private String createDate;
    private int createUserId;
    /**
     * Ids of the users who liked the comment. Because the elements are boxed, remove(int) removes
     * by position, not by id, so use remove(Integer.valueOf(id)) to drop a user.
     */
    private ArrayList<Integer> thumbsUpUserIds;
    /**
     * An int flag, not a boolean, matching the top_comment response: 1 pinned, 0 not.
     */
    private int top;
    private boolean auther;

    public String getCommentId() {
        return commentId;
    }

    public int getProductId() {
        return productId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public ArrayList<Integer> getThumbsUpUserIds() {
        return thumbsUpUserIds;
    }

    public void setThumbsUpUserIds(ArrayList<Integer> thumbsUpUserIds) {
        this.thumbsUpUserIds = thumbsUpUserIds;
    }

    public int getTop() {
        return top;
    }

    public boolean isAuther() {
        return auther;
    }
}
