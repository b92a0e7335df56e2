/*
 * Wraps one page of TagInfo entries in a single list field that has a getter and no setter.
 */
package com.sylelix.drawing.bean.common;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * get_tag_list: one page of tags.
 */
public class TagListBean extends BaseBean implements Serializable {

    private List<TagInfo> tag_list;

    /**
     * Returns the stored list itself, or null if it was never filled.
     */
    public List<TagInfo> getTag_list() {
        return tag_list;
    }
}
