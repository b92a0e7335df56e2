/*
 * Holds a user id, a challenge id and that challenge's ChallengeInfo over BaseBean. It has the
 * same shape as ChallengeInfoBean without the phone number, and as there, ch_id is not linked to
 * the embedded info's own id.
 */
package com.sylelix.drawing.bean.challenge;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class ChallengeTimesBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 5454918143496660443L;
    private int userid;
    private int ch_id;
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

    public ChallengeInfo getChallenge_info() {
        return challenge_info;
    }

    public void setChallenge_info(ChallengeInfo challenge_info) {
        this.challenge_info = challenge_info;
    }
}
