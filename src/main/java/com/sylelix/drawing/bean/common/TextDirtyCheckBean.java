package com.sylelix.drawing.bean.common;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * text_dirty_check: ret_code -20 means the text holds blocked words.
 */
public class TextDirtyCheckBean extends BaseBean implements Serializable {
}
