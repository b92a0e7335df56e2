package com.sylelix.drawing.bean.claim;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.product.ProductInfo;

import java.io.Serializable;
import java.util.List;

/**
 * get_claimable_product_list: claims open to the user, each with its product.
 */
public class GetClaimableProductListBean extends BaseBean implements Serializable {

    private List<ListBean> claim_info_list;

    public List<ListBean> getClaim_info_list() {
        return claim_info_list;
    }

    /**
     * One open claim and its product.
     */
    public static class ListBean implements Serializable {

        private ClaimInfo claim_info;
        private ProductInfo product_info;

        public ClaimInfo getClaim_info() {
            return claim_info;
        }

        public ProductInfo getProduct_info() {
            return product_info;
        }
    }
}
