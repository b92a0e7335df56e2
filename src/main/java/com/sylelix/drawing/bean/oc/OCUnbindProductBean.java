/*
 * Carries a user id, an OC id and a product id as a BaseBean subclass. It holds the same ids as
 * OCBindProductBean but without the name and description fields.
 */
package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class OCUnbindProductBean extends BaseBean implements Serializable {

    /**
     * userid : 10000
     * oc_id : 10000
     * product_id : 10000
     */

    private static final long serialVersionUID = -3232725331349407388L;
    /**
     * Each id starts at 0 until its setter runs.
     */
    private int userid;
    private int oc_id;
    private int product_id;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getOc_id() {
        return oc_id;
    }

    public void setOc_id(int oc_id) {
        this.oc_id = oc_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

}
