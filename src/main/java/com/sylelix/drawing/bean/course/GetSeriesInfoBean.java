/*
 * Holds the data for one series: an outer object with a user number, a series id kept as a String
 * and one nested SeriesInfo, which in turn holds counters, text, times and a list of Product
 * entries. Every member is a private field with a plain getter and setter, so nothing is checked,
 * copied or computed, and values come back exactly as they were set. The outer class and both
 * nested classes are Serializable, so a whole instance, product list included, can be written with
 * Java serialization when the assigned list and its elements allow it.
 */
package com.sylelix.drawing.bean.course;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GetSeriesInfoBean extends BaseBean implements Serializable {

    /**
     * Fixed, so adding or removing fields of the outer class does not change its stream version;
     * the nested classes declare none, so theirs is computed from their shape and any field change
     * there stops earlier serialized data from reading back.
     */
    private static final long serialVersionUID = 5742611080113413303L;
    private int userid;
    /**
     * Kept as a String here, while the series list and update beans hold series_id as an int, so a
     * value moved between them needs converting, for example with Integer.parseInt on this one.
     */
    private String series_id;
    /**
     * Null by default, so readers must check it before reaching into the nested fields.
     */
    private SeriesInfo series_info;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public SeriesInfo getSeries_info() {
        return series_info;
    }

    public void setSeries_info(SeriesInfo series_info) {
        this.series_info = series_info;
    }

    /**
     * Nested holder for the series-level fields; its int counters read 0 and its Strings null when
     * never set.
     */
    public static class SeriesInfo implements Serializable {

        private String series_name;
        private String series_content;
        private String series_url;
        private int video_count;
        private int pageview_times;
        private int collections;
        private int follow_times;
        private String create_time;
        private String update_time;
        /**
         * The setter stores the caller's list reference itself and the getter returns that same
         * reference, so changes made through either side show up in the bean.
         */
        private List<Product> product_list;

        public String getSeries_name() {
            return series_name;
        }

        public void setSeries_name(String series_name) {
            this.series_name = series_name;
        }

        public String getSeries_content() {
            return series_content;
        }

        public void setSeries_content(String series_content) {
            this.series_content = series_content;
        }

        public String getSeries_url() {
            return series_url;
        }

        public void setSeries_url(String series_url) {
            this.series_url = series_url;
        }

        public int getVideo_count() {
            return video_count;
        }

        public void setVideo_count(int video_count) {
            this.video_count = video_count;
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

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public List<Product> getProduct_list() {
            return product_list;
        }

        public void setProduct_list(List<Product> product_list) {
            this.product_list = product_list;
        }
    }

    /**
     * One entry of product_list; it only stores and returns values and holds no reference back to
     * its series.
     */
    public static class Product implements Serializable {

        private int product_id;
        private String product_name;
        private String icon_url;
        private String product_url;
        private int pageview_times;
        private int collections;
        private int follow_times;
        /**
         * Stored as plain ints with no range check; any meaning of particular values is decided by
         * the code that reads them.
         */
        private int tutorial;
        private int vip;
        /**
         * Being an int, it tops out at 2147483647, and the setter accepts negatives as well.
         */
        private int video_second;

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getProduct_url() {
            return product_url;
        }

        public void setProduct_url(String product_url) {
            this.product_url = product_url;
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

        public int getTutorial() {
            return tutorial;
        }

        public void setTutorial(int tutorial) {
            this.tutorial = tutorial;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getVideo_second() {
            return video_second;
        }

        public void setVideo_second(int video_second) {
            this.video_second = video_second;
        }
    }
}
