package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * accelerate_product_audit: ret_code and msg only.
 */
public class AccelerateAuditBean extends BaseBean implements Serializable {
}
