package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * view: the recommended products for the reported history.
 */
public class ViewBean extends BaseBean implements Serializable {

    private List<ProductIntro> product_list;

    public List<ProductIntro> getProduct_list() {
        return product_list;
    }
}
