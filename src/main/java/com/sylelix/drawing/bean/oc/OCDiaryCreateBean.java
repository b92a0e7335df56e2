package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * create_oc_diary: ret_code and msg only.
 */
public class OCDiaryCreateBean extends BaseBean implements Serializable {
}
