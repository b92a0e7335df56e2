/*
 * A short OC summary of a product id, a name and a description, used as each entry's oc_info in
 * OCRelatedProductListBean. It does not extend BaseBean, and its strings are null until set.
 */
package com.sylelix.drawing.bean.oc;

import java.io.Serializable;

public class OCWidget implements Serializable {

    private int product_id;
    private String oc_name;
    private String oc_desc;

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
