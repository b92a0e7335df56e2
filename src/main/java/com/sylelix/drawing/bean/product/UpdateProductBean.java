/*
 * Pairs the updated product with two int fields; the ints read 0 and product_info reads null when
 * absent from the answer.
 */
package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * update_product: the updated product, with its id and type echoed.
 */
public class UpdateProductBean extends BaseBean implements Serializable {

    private int product_id;
    private int product_type;
    private ProductInfo product_info;

    public int getProduct_id() {
        return product_id;
    }

    public int getProduct_type() {
        return product_type;
    }

    public ProductInfo getProduct_info() {
        return product_info;
    }
}
