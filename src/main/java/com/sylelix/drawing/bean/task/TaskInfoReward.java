package com.sylelix.drawing.bean.task;

import java.io.Serializable;

/**
 * One reward of a task: item_count of the item item_id.
 */
public class TaskInfoReward implements Serializable {

    private int item_id;
    private int item_count;
    private String item_desc;

    public int getItem_id() {
        return item_id;
    }

    public int getItem_count() {
        return item_count;
    }

    public String getItem_desc() {
        return item_desc;
    }
}
