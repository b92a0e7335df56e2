/*
 * Holds one page of products for an OC: the current page number, page count, total product count,
 * the user and OC ids, the OC's full OCInfo profile, and that page's ProductInfo entries. Values
 * are only stored and returned, and page, page_count and all_products_count are never checked
 * against each other or against the list's size.
 */
package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.product.ProductInfo;

import java.io.Serializable;
import java.util.List;

public class OCHistoryProductListBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 6081864414549345995L;

    private int page;
    private int page_count;
    private int all_products_count;
    private int userid;
    private int oc_id;
    private OCInfo oc_info;
    /**
     * The list is null until set, and the getter returns the same list object the setter received.
     */
    private List<ProductInfo> product_list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public OCInfo getOc_info() {
        return oc_info;
    }

    public void setOc_info(OCInfo oc_info) {
        this.oc_info = oc_info;
    }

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

    public List<ProductInfo> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ProductInfo> product_list) {
        this.product_list = product_list;
    }

}
