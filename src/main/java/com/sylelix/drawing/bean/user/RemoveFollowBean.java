/*
 * Adds no fields of its own. It inherits all state from BaseBean and fixes its serialization id.
 */
package com.sylelix.drawing.bean.user;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 取关
 */
public class RemoveFollowBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 6719363570824078379L;
}
