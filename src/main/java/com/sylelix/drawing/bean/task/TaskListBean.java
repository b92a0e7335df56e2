/*
 * Holds the user's task list in one field that, unlike most beans of this document, can also be
 * replaced through a setter.
 */
package com.sylelix.drawing.bean.task;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * get_task_list: the user's tasks.
 */
public class TaskListBean extends BaseBean implements Serializable {

    private List<TaskInfo> task_list;

    public List<TaskInfo> getTask_list() {
        return task_list;
    }

    /**
     * Stores the given list reference as is, null included.
     */
    public void setTask_list(List<TaskInfo> task_list) {
        this.task_list = task_list;
    }
}
