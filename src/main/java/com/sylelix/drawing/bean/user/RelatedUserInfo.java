package com.sylelix.drawing.bean.user;

import java.io.Serializable;

/**
 * The name and avatar of a user a list refers to, and how the caller relates to them (relation 2:
 * blacklisted).
 */
public class RelatedUserInfo implements Serializable {

    private int user_id;
    private String user_nick_name;
    private String head_icon_url;
    private int relation;

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nick_name() {
        return user_nick_name;
    }

    public String getHead_icon_url() {
        return head_icon_url;
    }

    public int getRelation() {
        return relation;
    }
}
