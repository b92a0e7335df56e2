/*
 * Pairs an OC id with an OCInfo profile, extending BaseBean. The bean's oc_id and the profile's
 * own oc_id are stored separately and never synchronized.
 */
package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class OCInfoUpdateBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = -4543303799001431416L;

    private int oc_id;
    private OCInfo oc_info;
    private int userid;

    public int getOc_id() {
        return oc_id;
    }

    public void setOc_id(int oc_id) {
        this.oc_id = oc_id;
    }

    public OCInfo getOc_info() {
        return oc_info;
    }

    public void setOc_info(OCInfo oc_info) {
        this.oc_info = oc_info;
    }
}
