/*
 * Holds a user number, a list of NoticeInfo entries and a map from String keys to RelatedUserInfo,
 * each exposed by a plain getter and setter that store and return the given reference without
 * copying.
 */
package com.sylelix.drawing.bean.notice;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.user.RelatedUserInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GetMyNoticeBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 3430261552824911801L;

    private int userid;
    private List<NoticeInfo> notice_list;
    /**
     * Serializing this bean also needs the map object and its RelatedUserInfo values to be
     * serializable.
     */
    private Map<String, RelatedUserInfo> related_user_info;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public List<NoticeInfo> getNotice_list() {
        return notice_list;
    }

    public void setNotice_list(List<NoticeInfo> notice_list) {
        this.notice_list = notice_list;
    }

    public Map<String, RelatedUserInfo> getRelated_user_info() {
        return related_user_info;
    }

    public void setRelated_user_info(Map<String, RelatedUserInfo> related_user_info) {
        this.related_user_info = related_user_info;
    }
}
