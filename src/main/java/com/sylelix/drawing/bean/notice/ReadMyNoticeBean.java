/*
 * Adds no fields or methods, so any state it has comes from BaseBean.
 */
package com.sylelix.drawing.bean.notice;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class ReadMyNoticeBean  extends BaseBean implements Serializable {

    private static final long serialVersionUID = 7098208851596574468L;
}
