/*
 * Describes one task: its id and display fields, a state code, lists of progress entries and
 * rewards, and flags and timestamps for accepting, completing and claiming rewards. Every field is
 * reached through a getter and setter pair with no logic. Consistency between state, flags and
 * times is therefore not enforced here.
 */
package com.sylelix.drawing.bean.task;

import java.io.Serializable;
import java.util.List;

/**
 * There is no explicit serialVersionUID, so the JVM computes one from the class shape. Changing
 * the fields breaks deserializing older serialized copies.
 */
public class TaskInfo implements Serializable {

	/** 任务属性 */
	private int task_id;// : 500002001,//任务ID
	private String task_name;// 任务名
	private String task_des;// 任务描述
	private String icon;// 图标url
	private int task_type;// : 1,//任务类型
	private String task_category;// : '事件完成'//事件完成, 条件完成, 任务链
	/**
	 * State codes per the comment are 0 acceptable, 1 in progress, 2 complete, 3 unlocked and 4
	 * expired. An unset state reads 0, which cannot be told apart from acceptable.
	 */
	private int state;// : 0,//任务状态：  0 可接 1 进行中 2 完成 3 解锁  4 过期

	/** 任务进度 */
	private List<TaskInfoProgress> progress;

	/** 任务奖励 */
	private List<TaskInfoReward> rewards;

	/** 任务标识 */
	private Boolean can_receive; // 是否能领取这个任务
	/**
	 * These flags use Boolean rather than boolean, so each is null until set. Unboxing a null flag
	 * in a condition, as in if (info.getIs_rewarded()), throws NullPointerException.
	 */
	private Boolean can_claim_reward;// 是否能领取奖励
	private Boolean is_completed;// : 0,//事件是否完成
	private Boolean is_rewarded;// : 0,//奖励是否领取
	/**
	 * Times are kept as raw strings, shown empty in the samples before the event happens. Nothing
	 * in this class parses them.
	 */
	private String receive_time;// : '',//接受任务时间
	private String complete_time;// : '',//完成任务时间
	private String reward_time;// 奖励领取时间

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getTask_des() {
		return task_des;
	}

	public void setTask_des(String task_des) {
		this.task_des = task_des;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getTask_type() {
		return task_type;
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}

	public String getTask_category() {
		return task_category;
	}

	public void setTask_category(String task_category) {
		this.task_category = task_category;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<TaskInfoProgress> getProgress() {
		return progress;
	}

	public void setProgress(List<TaskInfoProgress> progress) {
		this.progress = progress;
	}

	public List<TaskInfoReward> getRewards() {
		return rewards;
	}

	public void setRewards(List<TaskInfoReward> rewards) {
		this.rewards = rewards;
	}

	public Boolean getCan_receive() {
		return can_receive;
	}

	public void setCan_receive(Boolean can_receive) {
		this.can_receive = can_receive;
	}

	public Boolean getCan_claim_reward() {
		return can_claim_reward;
	}

	public void setCan_claim_reward(Boolean can_claim_reward) {
		this.can_claim_reward = can_claim_reward;
	}

	public Boolean getIs_completed() {
		return is_completed;
	}

	public void setIs_completed(Boolean is_completed) {
		this.is_completed = is_completed;
	}

	public Boolean getIs_rewarded() {
		return is_rewarded;
	}

	public void setIs_rewarded(Boolean is_rewarded) {
		this.is_rewarded = is_rewarded;
	}

	public String getReceive_time() {
		return receive_time;
	}

	public void setReceive_time(String receive_time) {
		this.receive_time = receive_time;
	}

	public String getComplete_time() {
		return complete_time;
	}

	public void setComplete_time(String complete_time) {
		this.complete_time = complete_time;
	}

	public String getReward_time() {
		return reward_time;
	}

	public void setReward_time(String reward_time) {
		this.reward_time = reward_time;
	}

}
