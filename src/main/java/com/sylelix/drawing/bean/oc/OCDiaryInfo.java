/*
 * Carries one diary entry tied to an OC and a product post: a string id, the creating user's id,
 * content, mood, a visibility state, a top flag, a hide value, the ids of users who gave a
 * thumbs-up, and creation and update times as text. It is a mutable record whose getters and
 * setters pass values through untouched, and no field is derived from another.
 */
package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape, and adding or
 * removing a field changes it for any stored serialized copy.
 */
public class OCDiaryInfo extends BaseBean implements Serializable {

    /**
     * Both dates are opaque strings: nothing here parses them or checks that updateDate is not
     * earlier than createDate.
     */
    private String createDate;       // 创建时间
    private String updateDate;    // 更新时间
    /**
     * Unlike the other ids here, the diary id is a String, so it is compared as text rather than
     * as a number.
     */
    private String diaryId;        // 日记id 唯一标识
    private int createUserId;   // 创建人用户id
    private int ocId;            // oc id
    private int productId;            // 原创区帖子id
    private String diaryContent;    // 日记内容
    private String mood;          // 当前心情
    /**
     * This is stored as a plain int, and nothing in this class limits it to the listed values.
     */
    private int diaryState;          // 状态 状态为0时可见所有人可见,1仅OC本人可见,2为对方可见,4为权限关闭
    /**
     * The list is null until set. The setter keeps the caller's list object and the getter hands
     * back that same object, so changes made through either reference show up in this bean.
     */
    private ArrayList<Integer> thumbsUpUserIds;  // 点赞用户列表
    /**
     * The setter accepts any int from any caller; the author rule in the note is not checked in
     * this class.
     */
    private int top;   //置顶(0为不 1 为顶 登录用户为Oc作者时可设置
    private int hide;          //影响关联

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public int getOcId() {
        return ocId;
    }

    public void setOcId(int ocId) {
        this.ocId = ocId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDiaryContent() {
        return diaryContent;
    }

    public void setDiaryContent(String diaryContent) {
        this.diaryContent = diaryContent;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public int getDiaryState() {
        return diaryState;
    }

    public void setDiaryState(int diaryState) {
        this.diaryState = diaryState;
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

    public void setTop(int top) {
        this.top = top;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }
}
