/*
 * Groups a userid, background_id, nick and head_icon_url in a serializable bean extending
 * BaseBean. The setters store values unchecked, so null strings and zero ids are kept as given.
 */
package com.sylelix.drawing.bean.user;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 修改用户信息
 */
public class UpdateUserInfoBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -870590091400155176L;
    /**
     * Unset int fields read back as 0, which cannot be told apart from an explicit 0.
     */
    private int userid;
    private int background_id;
    private String nick;
    private String head_icon_url;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getBackground_id() {
        return background_id;
    }

    public void setBackground_id(int background_id) {
        this.background_id = background_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead_icon_url() {
        return head_icon_url;
    }

    public void setHead_icon_url(String head_icon_url) {
        this.head_icon_url = head_icon_url;
    }

}
