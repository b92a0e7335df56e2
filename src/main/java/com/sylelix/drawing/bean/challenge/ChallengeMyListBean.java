/*
 * Carries the user's entered challenges as one list with no paging, using the same ChallengeInfo
 * row type as the public list.
 */
package com.sylelix.drawing.bean.challenge;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * get_my_challenge_list: the challenges the user entered.
 */
public class ChallengeMyListBean extends BaseBean implements Serializable {

    private List<ChallengeInfo> challenge_list;

    public List<ChallengeInfo> getChallenge_list() {
        return challenge_list;
    }
}
