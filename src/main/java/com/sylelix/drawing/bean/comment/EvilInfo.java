/*
 * Mutable holder for one report record: three string identifiers for the report, comment and
 * diary, two integer user ids, and a report time kept as an unparsed string, with a toString that
 * prints them all.
 */
package com.sylelix.drawing.bean.comment;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape;
 * adding, removing or retyping a field stops instances written earlier from being read back.
 */
public class EvilInfo implements Serializable{

    @Override
    public String toString() {
        // Quotes the four String fields but not the two int ids, so an unset String prints as
        // 'null' and an unset id prints as 0.
        return "EvilInfo{" +
                "report_id='" + report_id + '\'' +
                ", auther_user_id=" + auther_user_id +
                ", reporter_user_id=" + reporter_user_id +
                ", report_time='" + report_time + '\'' +
                ", comment_id='" + comment_id + '\'' +
                ", diary_id='" + diary_id + '\'' +
                '}';
    }
    private String report_id;

    public String getDiary_id() {
        return diary_id;
    }

    public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
    }

    private String diary_id;

    public String getReport_id() {
        return report_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }



    public int getAuther_user_id() {
        return auther_user_id;
    }

    public void setAuther_user_id(int auther_user_id) {

        this.auther_user_id = auther_user_id;
    }

    private int auther_user_id;

    public int getReporter_user_id() {
        return reporter_user_id;
    }

    public void setReporter_user_id(int reporter_user_id) {
        this.reporter_user_id = reporter_user_id;
    }

    private int reporter_user_id;

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    private String report_time;

    private String comment_id;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }



}
