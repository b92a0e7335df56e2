/*
 * Holds a user id, a list of product ids and a list of top-level ProductInfo objects, with
 * accessors that pass both lists by reference.
 */
package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetProductBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -8566987114385655932L;

    private int userid;

    /**
     * Both lists stay null until set. The getters return the stored list itself, so a caller that
     * modifies it changes this bean.
     */
    private ArrayList<Integer> product_id_list;

    private ArrayList<ProductInfo> product_list;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public ArrayList<Integer> getProduct_id_list() {
        return product_id_list;
    }

    public void setProduct_id_list(ArrayList<Integer> product_id_list) {
        this.product_id_list = product_id_list;
    }

    public ArrayList<ProductInfo> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(ArrayList<ProductInfo> product_list) {
        this.product_list = product_list;
    }

}
