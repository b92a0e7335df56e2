/*
 * Carries the inputs and result of creating a claim on a product, over BaseBean. It holds the user
 * and product ids, a day count, two int switches for collecting and commenting, the returned
 * ClaimInfo and an end time.
 */
package com.sylelix.drawing.bean.claim;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class CreateClaimBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 491266860381509980L;
    private int userid;

    private int product_id;
    /**
     * claim_days and end_time are independent fields: setting claim_days to 3 neither computes nor
     * changes end_time.
     */
    private int claim_days;
    /**
     * Stored as ints with no range check, so any value set comes back unchanged; this class gives
     * no meaning to 0 or 1.
     */
    private int collect_claim;
    private int comment_claim;

    private ClaimInfo claim_info;
    private String end_time;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getClaim_days() {
        return claim_days;
    }

    public void setClaim_days(int claim_days) {
        this.claim_days = claim_days;
    }

    public int getCollect_claim() {
        return collect_claim;
    }

    public void setCollect_claim(int collect_claim) {
        this.collect_claim = collect_claim;
    }

    public int getComment_claim() {
        return comment_claim;
    }

    public void setComment_claim(int comment_claim) {
        this.comment_claim = comment_claim;
    }

    public ClaimInfo getClaim_info() {
        return claim_info;
    }

    public void setClaim_info(ClaimInfo claim_info) {
        this.claim_info = claim_info;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
