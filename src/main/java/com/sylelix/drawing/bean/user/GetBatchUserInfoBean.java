/*
 * Holds a flags int, a userid and a list of UserInfo entries as a serializable bean extending
 * BaseBean. The list is assigned by reference, stays null until set, and is returned exactly as
 * stored. No check links userid or flags to the list's contents.
 */
package com.sylelix.drawing.bean.user;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GetBatchUserInfoBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 2277742829041431874L;

    private int flags;
    private int userid;
    private List<UserInfo> dst_user_info;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public List<UserInfo> getDst_user_info() {
        return dst_user_info;
    }

    public void setDst_user_info(List<UserInfo> dst_user_info) {
        this.dst_user_info = dst_user_info;
    }
}
