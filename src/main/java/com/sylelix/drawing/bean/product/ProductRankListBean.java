package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * get_product_rank_list: one slice of a ranking, echoing the rank name and start.
 */
public class ProductRankListBean extends BaseBean implements Serializable {

    private String rank;
    private int start;
    private List<ProductIntro> rank_data_list;

    public String getRank() {
        return rank;
    }

    public int getStart() {
        return start;
    }

    public List<ProductIntro> getRank_data_list() {
        return rank_data_list;
    }
}
