/*
 * Carries the ids of a user, an OC and a product post, plus the OC's name and description, as a
 * mutable record that extends BaseBean. Getters and setters pass values straight through. The
 * fixed serialVersionUID keeps earlier serialized copies readable as long as the field layout
 * stays compatible.
 */
package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class OCBindProductBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 6590119520872762497L;

    private int userid;
    private int oc_id;
    private int product_id;
    private String oc_name;
    private String oc_desc;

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

    public String getOc_name() {
        return oc_name;
    }

    public void setOc_name(String oc_name) {
        this.oc_name = oc_name;
    }

    public String getOc_desc() {
        return oc_desc;
    }

    public void setOc_desc(String oc_desc) {
        this.oc_desc = oc_desc;
    }

}
