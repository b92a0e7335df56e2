/*
 * Pairs a user id, a challenge id and a phone number with the full ChallengeInfo, over BaseBean.
 * The fields are independent: nothing ties ch_id to challenge_info.getCh_id(), so a bean with
 * ch_id 7 can hold info carrying a different id if the setters are called that way.
 */
package com.sylelix.drawing.bean.challenge;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class ChallengeInfoBean extends BaseBean implements Serializable {


    private static final long serialVersionUID = -3517523668181750319L;
    private int userid;
    private int ch_id;
    private String phone_num;
    private ChallengeInfo challenge_info;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getCh_id() {
        return ch_id;
    }

    public void setCh_id(int ch_id) {
        this.ch_id = ch_id;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public ChallengeInfo getChallenge_info() {
        return challenge_info;
    }

    public void setChallenge_info(ChallengeInfo challenge_info) {
        this.challenge_info = challenge_info;
    }
}
