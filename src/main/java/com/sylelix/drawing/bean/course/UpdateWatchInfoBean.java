package com.sylelix.drawing.bean.course;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * update_watch_info: ret_code and msg only.
 */
public class UpdateWatchInfoBean extends BaseBean implements Serializable {
}
