/*
 * Keeps product results and user results in separate lists, with search_type as an int telling
 * which applies. The bean does not pick a list by that type; callers read the matching field.
 */
package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.user.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * search_product: products (search_type 0) or users (search_type 1) matching the keyword.
 */
public class SearchProductBean extends BaseBean implements Serializable {

    private int search_type;
    private List<ProductIntro> productItems;
    private List<UserInfo> userItems;
    private List<UserInfo> user_info_list;

    public int getSearch_type() {
        return search_type;
    }

    public List<ProductIntro> getProductItems() {
        return productItems;
    }

    /**
     * Both userItems and user_info_list hold UserInfo; each getter returns its own field as is,
     * and neither falls back to the other when it is null.
     */
    public List<UserInfo> getUserItems() {
        return userItems;
    }

    public List<UserInfo> getUser_info_list() {
        return user_info_list;
    }
}
