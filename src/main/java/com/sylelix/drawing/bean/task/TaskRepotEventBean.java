package com.sylelix.drawing.bean.task;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * report_event: the ids of the tasks this event completed.
 */
public class TaskRepotEventBean extends BaseBean implements Serializable {

    private List<Integer> completed_tasks;

    public List<Integer> getCompleted_tasks() {
        return completed_tasks;
    }
}
