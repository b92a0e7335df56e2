/*
 * Carries a product id with pageview and follow counters. The block comment above the fields is a
 * sample whose keys match the field names, such as add_pageview 1 next to pageview_times 2. All
 * five fields are plain ints with getter and setter pairs and no validation.
 */
package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class UpdateProductTimesBean extends BaseBean implements Serializable{

    private static final long serialVersionUID = -1343341410764202382L;
    /*
             "product_id":34189,
             "add_pageview":1,
             "add_follow":1,
             "pageview_times":2,
    		 "follow_times":2
     */
    private int product_id;
    /**
     * Each add_* field pairs with a *_times field; in the sample, an add of 1 sits beside a total
     * of 2. The class does no arithmetic between them, so the two values are stored and read
     * independently.
     */
    private int add_pageview;
    private int add_follow;
    private int pageview_times;
    private int follow_times;

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getAdd_pageview() {
        return add_pageview;
    }

    public void setAdd_pageview(int add_pageview) {
        this.add_pageview = add_pageview;
    }

    public int getAdd_follow() {
        return add_follow;
    }

    public void setAdd_follow(int add_follow) {
        this.add_follow = add_follow;
    }

    public int getPageview_times() {
        return pageview_times;
    }

    public void setPageview_times(int pageview_times) {
        this.pageview_times = pageview_times;
    }

    public int getFollow_times() {
        return follow_times;
    }

    public void setFollow_times(int follow_times) {
        this.follow_times = follow_times;
    }
}
