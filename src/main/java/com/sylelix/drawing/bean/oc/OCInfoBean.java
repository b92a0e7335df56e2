/*
 * Groups a user id and an OC id with two 0/1 state flags, the OC's OCInfo profile, a ProductInfo
 * post and a separate draft ProductInfo. All fields are set and read independently. Keeping oc_id
 * equal to the embedded profile's own oc_id is left to whoever fills the bean.
 */
package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.product.ProductInfo;

import java.io.Serializable;

public class OCInfoBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 2206258183703623452L;

    private int userid;
    private int oc_id;
    /**
     * The two state flags are plain ints, and nothing here restricts them to 0 or 1.
     */
    private int oc_collection_state;        //0表示未收藏，1表示有收藏
    /**
     * This draft is a separate field from product_info; each is null until its own setter runs,
     * and setting one does not affect the other.
     */
    private ProductInfo oc_draft_product;
    private int product_favorite_state;     //0表示没收藏OC对应的帖子，1表示有收藏
    private OCInfo oc_info;
    private ProductInfo product_info;

    public ProductInfo getOc_draft_product() {
        return oc_draft_product;
    }

    public void setOc_draft_product(ProductInfo oc_draft_product) {
        this.oc_draft_product = oc_draft_product;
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

    public int getOc_collection_state() {
        return oc_collection_state;
    }

    public void setOc_collection_state(int oc_collection_state) {
        this.oc_collection_state = oc_collection_state;
    }

    public int getProduct_favorite_state() {
        return product_favorite_state;
    }

    public void setProduct_favorite_state(int product_favorite_state) {
        this.product_favorite_state = product_favorite_state;
    }

    public OCInfo getOc_info() {
        return oc_info;
    }

    public void setOc_info(OCInfo oc_info) {
        this.oc_info = oc_info;
    }

    public ProductInfo getProduct_info() {
        return product_info;
    }

    public void setProduct_info(ProductInfo product_info) {
        this.product_info = product_info;
    }

}
