package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * favorite_product: the favorite state after the change (1 liked, 0 not).
 */
public class ProductFavoriteBean extends BaseBean implements Serializable {

    private int favorite;

    public int getFavorite() {
        return favorite;
    }
}
