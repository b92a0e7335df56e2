/*
 * Names a winning user and that winner's ProductInfo for a given product id, over BaseBean.
 */
package com.sylelix.drawing.bean.claim;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.product.ProductInfo;

import java.io.Serializable;

public class SetClaimWinnerBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 2687790253177557886L;
    private int product_id;
    /**
     * The user id and the product are set separately, and nothing checks that the product belongs
     * to that user. Until each setter is called, winner_user_id is 0 and winner_product is null.
     */
    private int winner_user_id;
    private ProductInfo winner_product;

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getWinner_user_id() {
        return winner_user_id;
    }

    public void setWinner_user_id(int winner_user_id) {
        this.winner_user_id = winner_user_id;
    }

    public ProductInfo getWinner_product() {
        return winner_product;
    }

    public void setWinner_product(ProductInfo winner_product) {
        this.winner_product = winner_product;
    }
}
