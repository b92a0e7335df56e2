/*
 * Holds one page of products for a tag. The request side is user id, product type, tag id, page
 * and page_count, and the result is product_list. Each field has a plain getter and setter pair
 * with no checks, so any value, including 0 or a negative page, is stored as given.
 */
package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

public class ProductListByTagBean extends BaseBean implements Serializable{

    /**
     * Fixed serialVersionUID: keep it unchanged, because changing it stops previously serialized
     * instances from deserializing.
     */
    private static final long serialVersionUID = -7742984821048143443L;

    private int userid;
    private int product_type;
    private int tag_id;
    private int page;
    private int page_count;
    /**
     * The setter stores the given list reference without copying it. The list is null until set,
     * so check it before iterating.
     */
    private List<ProductIntro> product_list;

    public List<ProductIntro> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ProductIntro> product_list) {
        this.product_list = product_list;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getProduct_type() {
        return product_type;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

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


}
