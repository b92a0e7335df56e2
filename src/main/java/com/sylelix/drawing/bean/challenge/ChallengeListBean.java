/*
 * Pairs the page number the server echoes with the ChallengeInfo rows of that page.
 */
package com.sylelix.drawing.bean.challenge;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * get_challenge_list: one page of challenges, echoing page.
 */
public class ChallengeListBean extends BaseBean implements Serializable {

    private int page;
    /**
     * Holds only this page's rows, and it is null if the response omits the list.
     */
    private List<ChallengeInfo> challenge_list;

    public int getPage() {
        return page;
    }

    public List<ChallengeInfo> getChallenge_list() {
        return challenge_list;
    }
}
