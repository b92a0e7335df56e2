/*
 * Adds nothing to BaseBean beyond being Serializable with a fixed serialVersionUID.
 */
package com.sylelix.drawing.bean.comment;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class DeleteCommentBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 4358997283899806170L;
}
