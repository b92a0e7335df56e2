/*
 * Extends BaseBean with the same VIP fields as VipInfo for one user. It adds a list of target user
 * ids and a list of per-user VIP records held in the nested ListBean. The two lists are
 * independent: the bean never checks that dst_vip has an entry for each id in dst_userids, or that
 * their orders match. Every field is stored and returned exactly as set.
 */
package com.sylelix.drawing.bean.user;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * VIP
 */
public class VipInfoBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -8656860770713598224L;
    private int userid;
    /**
     * uin is kept beside userid as a separate int, and neither is derived from the other.
     */
    private int uin;
    private int vip_lvl;
    private int vip_flag;
    private String vip_start_time;
    private String vip_end_time;
    /**
     * Target ids are Strings here while the userid fields are ints, so matching them needs a
     * conversion by the caller.
     */
    private List<String> dst_userids;
    private List<ListBean> dst_vip;

    public List<String> getDst_userids() {
        return dst_userids;
    }

    public void setDst_userids(List<String> dst_userids) {
        this.dst_userids = dst_userids;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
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

    public List<ListBean> getDst_vip() {
        return dst_vip;
    }

    public void setDst_vip(List<ListBean> dst_vip) {
        this.dst_vip = dst_vip;
    }

    /**
     * Mirrors VipInfo's fields but is a distinct nested type. It declares no serialVersionUID, so
     * the JVM derives one from its structure. The two types are not interchangeable without
     * copying fields across.
     */
    public static class ListBean implements Serializable {

        private int userid;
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
}
