/*
 * Extends BaseBean and adds no fields of its own beyond a fixed serialVersionUID.
 */
package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class OCTimesBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 8619856084030854456L;
}
