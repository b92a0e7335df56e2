/*
 * Holds a user id, a product name, icon and product URL strings and a ProductInfo object as a
 * Serializable BaseBean subclass. Each accessor only stores or returns its field, with no checks.
 */
package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class CreateProductBean extends BaseBean implements Serializable {
    /**
     * This id is fixed so the serialized form keeps the same id when the class is edited. Changing
     * it makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 3157591983029382436L;
    private int userid;
    private String product_name;
    private String icon_url;
    private String product_url;
    /**
     * Resolves to the top-level ProductInfo of this package, not the nested class of the same name
     * inside GetProductListBean.
     */
    private ProductInfo product_info;
    private int follow_product_id;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public ProductInfo getProduct_info() {
        return product_info;
    }

    public void setProduct_info(ProductInfo product_info) {
        this.product_info = product_info;
    }
}
