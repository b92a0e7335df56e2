/*
 * Holds a user number, a series id, a product id and three int counters, each with a plain getter
 * and setter and no validation or arithmetic, so counters never set read 0. It is Serializable
 * with a fixed serialVersionUID, so adding fields keeps the stream version unchanged.
 */
package com.sylelix.drawing.bean.course;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class UpdateSeriesInfoBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -8024078857473480853L;
    private int userid;
    /**
     * An int here, while GetSeriesInfoBean keeps series_id as a String.
     */
    private int series_id;
    private int product_id;
    private int pageview_times;
    private int collections;
    private int follow_times;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getSeries_id() {
        return series_id;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getPageview_times() {
        return pageview_times;
    }

    public void setPageview_times(int pageview_times) {
        this.pageview_times = pageview_times;
    }

    public int getCollections() {
        return collections;
    }

    public void setCollections(int collections) {
        this.collections = collections;
    }

    public int getFollow_times() {
        return follow_times;
    }

    public void setFollow_times(int follow_times) {
        this.follow_times = follow_times;
    }
}
