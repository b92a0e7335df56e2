package com.sylelix.drawing.bean.claim;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * apply_claim_product: ret_code and msg only.
 */
public class ApplyClaimProductBean extends BaseBean implements Serializable {
}
