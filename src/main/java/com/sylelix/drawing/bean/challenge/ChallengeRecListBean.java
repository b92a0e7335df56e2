/*
 * Carries a user id, a recommendation position and a list of recommended ChallengeInfo entries,
 * over BaseBean.
 */
package com.sylelix.drawing.bean.challenge;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

public class ChallengeRecListBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = -737779778077369192L;
    private int userid;
    private int recommend_pos;

    /**
     * Returned by reference from the getter, so reordering or filtering the list changes this
     * bean. It is null until the setter runs, and an empty list is stored as given.
     */
    private List<ChallengeInfo> recommend_challenge_list;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getRecommend_pos() {
        return recommend_pos;
    }

    public void setRecommend_pos(int recommend_pos) {
        this.recommend_pos = recommend_pos;
    }

    public List<ChallengeInfo> getRecommend_challenge_list() {
        return recommend_challenge_list;
    }

    public void setRecommend_challenge_list(List<ChallengeInfo> recommend_challenge_list) {
        this.recommend_challenge_list = recommend_challenge_list;
    }
}
