/*
 * Adds nothing to BaseBean except Serializable support under its own fixed serialVersionUID.
 */
package com.sylelix.drawing.bean.comment;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class ReportCommentEvilBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -2274638854190677434L;
}
