/*
 * Holds one user's VIP level, flag, start time and end time as a serializable bean with plain
 * getter and setter pairs. The times are Strings, so nothing here parses them or checks that the
 * start comes before the end.
 */
package com.sylelix.drawing.bean.user;

import java.io.Serializable;

/**
 * VIP
 */
public class VipInfo implements Serializable {

    private static final long serialVersionUID = 267419268819906559L;
    private int userid;
    /**
     * vip_lvl and vip_flag are separate ints, and setting one never changes the other.
     */
    private int vip_lvl;
    private int vip_flag;
    private String vip_start_time;
    private String vip_end_time;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getVip_lvl() {
        return vip_lvl;
    }

    public void setVip_lvl(int vip_lvl) {
        this.vip_lvl = vip_lvl;
    }

    public int getVip_flag() {
        return vip_flag;
    }

    public void setVip_flag(int vip_flag) {
        this.vip_flag = vip_flag;
    }

    public String getVip_start_time() {
        return vip_start_time;
    }

    public void setVip_start_time(String vip_start_time) {
        this.vip_start_time = vip_start_time;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }
}
