package com.sylelix.drawing.bean.comment;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * top_comment: the comment's top flag after the change (1 pinned, 0 not).
 */
public class TopCommentBean extends BaseBean implements Serializable {

    private int top;

    public int getTop() {
        return top;
    }
}
