package com.sylelix.drawing.bean.task;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * claim_task_reward: the task whose reward was granted and what it granted.
 */
public class TaskClaimRewardBean extends BaseBean implements Serializable {

    private int task_id;
    private List<TaskInfoReward> reward_list;

    public int getTask_id() {
        return task_id;
    }

    public List<TaskInfoReward> getReward_list() {
        return reward_list;
    }
}
