package com.sylelix.drawing.bean.comment;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.user.RelatedUserInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * get_comment_list: one page of comments, the reports on them and the commenters keyed by user id.
 */
public class GetCommentListBean extends BaseBean implements Serializable {

    private List<CommentInfo> comment_list;
    private List<EvilInfo> evil_list;
    private Map<String, RelatedUserInfo> related_user_info;

    public List<CommentInfo> getComment_list() {
        return comment_list;
    }

    public List<EvilInfo> getEvil_list() {
        return evil_list;
    }

    public Map<String, RelatedUserInfo> getRelated_user_info() {
        return related_user_info;
    }
}
