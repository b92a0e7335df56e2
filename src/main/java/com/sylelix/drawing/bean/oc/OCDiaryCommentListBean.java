/*
 * Keeps one page of comments and a separate map of user details. Matching a comment to its user is
 * left to the caller, through the map's String keys. The echoed diary id and page are plain
 * fields.
 */
package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.comment.CommentInfo;
import com.sylelix.drawing.bean.user.RelatedUserInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * get_diary_comment_list: one page of a diary's comments and the commenters keyed by user id.
 */
public class OCDiaryCommentListBean extends BaseBean implements Serializable {

    private String diary_id;
    /**
     * An unset int reads 0, so an answer without page gives 0.
     */
    private int page;
    private List<CommentInfo> comment_list;
    private Map<String, RelatedUserInfo> related_user_info;

    public String getDiary_id() {
        return diary_id;
    }

    public int getPage() {
        return page;
    }

    public List<CommentInfo> getComment_list() {
        return comment_list;
    }

    /**
     * Keys are Strings while RelatedUserInfo.user_id is an int, so an int id must be turned into a
     * String before lookup; the getter returns null when no map was given.
     */
    public Map<String, RelatedUserInfo> getRelated_user_info() {
        return related_user_info;
    }
}
