package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.product.ProductInfo;

import java.io.Serializable;
import java.util.List;

/**
 * get_oc_list: one page of OCs, each with its product.
 */
public class OCListBean extends BaseBean implements Serializable {

    private List<OC> oc_list;

    public List<OC> getOc_list() {
        return oc_list;
    }

    /**
     * One OC and the product that shows it.
     */
    public static class OC implements Serializable {

        private OCInfo oc_info;
        private ProductInfo product_info;

        public OCInfo getOc_info() {
            return oc_info;
        }

        public ProductInfo getProduct_info() {
            return product_info;
        }
    }
}
