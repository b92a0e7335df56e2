package com.sylelix.drawing.bean.comment;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * create_comment: ret_code and msg only.
 */
public class CreateCommentBean extends BaseBean implements Serializable {
}
