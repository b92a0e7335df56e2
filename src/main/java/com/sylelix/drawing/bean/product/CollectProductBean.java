package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * collect_product: the collect state after the change (1 collected, 0 not).
 */
public class CollectProductBean extends BaseBean implements Serializable {

    private int collect;

    public int getCollect() {
        return collect;
    }
}
