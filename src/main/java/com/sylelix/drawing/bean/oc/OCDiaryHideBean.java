package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * Links the user who acted to the diary, update or comment it affected. The ids of both sides
 * travel together.
 */
public class OCDiaryHideBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -9206502644842537595L;
    private String content; // 影响、 关联到的角色内容
    private int userid; // 登录用户id
    private int product_id; // 原创区id
    /**
     * comment_id is a String while the user ids are ints, so match it as text.
     */
    private String comment_id; // 影响、 关联到的stay更新状态、 日记内容、经历内容、OC碎碎念评论id
    private int auther_user_id; // 影响、 关联到的stay更新状态、 日记内容、经历内容、OC碎碎念用户id
    private int reply_user_id; // 影响者用户id
}
