/*
 * Adds no fields of its own. All its state comes from BaseBean, plus a fixed serialization id.
 */
package com.sylelix.drawing.bean.user;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 用户关注
 */
public class AddFollowBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1244354805001709902L;
}
