package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * submit_oc: ret_code and msg only.
 */
public class OCSubmitBean extends BaseBean implements Serializable {
}
