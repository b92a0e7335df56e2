package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * delete_oc_diary: ret_code and msg only.
 */
public class OCDiaryDeleteBean extends BaseBean implements Serializable {
}
