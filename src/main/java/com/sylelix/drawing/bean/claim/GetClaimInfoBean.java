package com.sylelix.drawing.bean.claim;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * get_claim_info: how many claims the user has running.
 */
public class GetClaimInfoBean extends BaseBean implements Serializable {

    private int active_claims_count;

    public int getActive_claims_count() {
        return active_claims_count;
    }
}
