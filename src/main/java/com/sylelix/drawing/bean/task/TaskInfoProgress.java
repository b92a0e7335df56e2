/*
 * One progress counter for a task event. It pairs current_count with finish_count, for example 5
 * and 5 in the sample comments. Nothing here compares the two or caps current_count at
 * finish_count.
 */
package com.sylelix.drawing.bean.task;

import java.io.Serializable;

public class TaskInfoProgress implements Serializable {

	private String event;// : 'login game',//事件
	private int current_count;// : 5,//当前次数
	private int finish_count;// : 5,//完成次数

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public int getCurrent_count() {
		return current_count;
	}

	public void setCurrent_count(int current_count) {
		this.current_count = current_count;
	}

	public int getFinish_count() {
		return finish_count;
	}

	public void setFinish_count(int finish_count) {
		this.finish_count = finish_count;
	}

}
