package com.sylelix.drawing.bean.comment;

import java.util.List;

/**
 * A course comment as the course intro screen shows it: author, text, star rate, likes and replies.
 * Likes are kept on the client only.
 */
public class CourseCommentBean {

    private String headIconUrl;
    private String nickName;
    private String content;
    private int rateNum;
    private int likeNum;
    private boolean liked;
    private List<CourseCommentBean> replies;

    public CourseCommentBean(String headIconUrl, String nickName, String content) {
        this.headIconUrl = headIconUrl;
        this.nickName = nickName;
        this.content = content;
    }

    /**
     * The user likes the comment: one more like.
     */
    public void addLikeNum() {
        likeNum++;
        liked = true;
    }

    /**
     * The user takes the like back: one like less.
     */
    public void minusLikeNum() {
        if (likeNum > 0) {
            likeNum--;
        }
        liked = false;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public int getRateNum() {
        return rateNum;
    }

    public void setRateNum(int rateNum) {
        this.rateNum = rateNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public List<CourseCommentBean> getReplies() {
        return replies;
    }

    public void setReplies(List<CourseCommentBean> replies) {
        this.replies = replies;
    }
}
