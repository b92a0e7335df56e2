package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * follow/product_list: one page of products by the users one follows.
 */
public class FollowProductListBean extends BaseBean implements Serializable {

    private List<ProductIntro> product_list;

    public List<ProductIntro> getProduct_list() {
        return product_list;
    }
}
