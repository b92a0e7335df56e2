package com.sylelix.drawing.bean.common;

import java.io.Serializable;

/**
 * One tag of the tag list.
 */
public class TagInfo implements Serializable {

    private int tag_id;
    private String tag;

    public int getTag_id() {
        return tag_id;
    }

    public String getTag() {
        return tag;
    }
}
