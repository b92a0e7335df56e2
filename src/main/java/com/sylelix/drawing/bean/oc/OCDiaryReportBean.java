package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * report_diary_evil: ret_code and msg only.
 */
public class OCDiaryReportBean extends BaseBean implements Serializable {
}
