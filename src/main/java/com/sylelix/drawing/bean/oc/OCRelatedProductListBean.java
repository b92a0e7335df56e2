/*
 * Lists the products related to an OC: a total count, the user, OC and posting-user ids, and a
 * list of ListBean entries, each pairing a short OCWidget summary with a ProductInfo. Unlike the
 * history list, it carries no page fields, and each entry uses OCWidget instead of the full
 * OCInfo.
 */
package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.product.ProductInfo;

import java.io.Serializable;
import java.util.List;

public class OCRelatedProductListBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = -2265481172439227890L;

    /**
     * The total is stored on its own and is not derived from product_list's size.
     */
    private int all_products_count;
    private int userid;
    private int oc_id;
    private int oc_user_id;     //发文用户id
    private List<ListBean> product_list;

    public int getAll_products_count() {
        return all_products_count;
    }

    public void setAll_products_count(int all_products_count) {
        this.all_products_count = all_products_count;
    }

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

    public int getOc_user_id() {
        return oc_user_id;
    }

    public void setOc_user_id(int oc_user_id) {
        this.oc_user_id = oc_user_id;
    }

    public List<ListBean> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ListBean> product_list) {
        this.product_list = product_list;
    }

    /**
     * Static nested, so entries can be created without an outer instance. Each entry's two fields
     * are null until set.
     */
    public static class ListBean implements Serializable {

        private OCWidget oc_info;
        private ProductInfo product_info;

        public OCWidget getOc_info() {
            return oc_info;
        }

        public void setOc_info(OCWidget oc_info) {
            this.oc_info = oc_info;
        }

        public ProductInfo getProduct_info() {
            return product_info;
        }

        public void setProduct_info(ProductInfo product_info) {
            this.product_info = product_info;
        }

    }
}
