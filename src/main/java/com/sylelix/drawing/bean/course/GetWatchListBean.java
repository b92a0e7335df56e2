/*
 * Holds a list of watch records for two user numbers, userid and dst_userid, where each ListBean
 * record pairs watch data (id, time, seconds) with product fields and a nested SeriesInfo that is
 * null unless set. Every member is a private field with a plain getter and setter that store and
 * return values unchanged; nothing is derived or checked. Outer and nested classes are
 * Serializable, so a populated instance can be written with Java serialization when the list and
 * its elements are serializable.
 */
package com.sylelix.drawing.bean.course;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GetWatchListBean extends BaseBean implements Serializable {

    /**
     * Fixed for the outer class only; ListBean and SeriesInfo rely on computed defaults, which
     * shift whenever their fields change.
     */
    private static final long serialVersionUID = 7069486671407219254L;

    private int userid;
    /**
     * Stored next to userid with no check on how the two relate, including whether they are equal.
     */
    private int dst_userid;
    /**
     * Kept by reference as handed to the setter, so the caller and this bean share one list.
     */
    private List<ListBean> watch_list;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getDst_userid() {
        return dst_userid;
    }

    public void setDst_userid(int dst_userid) {
        this.dst_userid = dst_userid;
    }

    public List<ListBean> getWatch_list() {
        return watch_list;
    }

    public void setWatch_list(List<ListBean> watch_list) {
        this.watch_list = watch_list;
    }

    /**
     * A separate type from GetSeriesListBean.ListBean despite the same simple name, so neither can
     * be assigned to the other.
     */
    public static class ListBean implements Serializable {
        private int watch_id;
        private int product_id;
        private String watch_time;
        /**
         * An int, so a record never given a value reads 0 seconds.
         */
        private int watch_second;
        private String product_name;
        private String icon_url;
        private String product_url;
        /**
         * A String kept apart from series_info; the two are set independently and nothing keeps
         * them consistent.
         */
        private String product_series;
        /**
         * Null until setSeries_info runs, so callers reading series fields must check it first.
         */
        private SeriesInfo series_info;

        public SeriesInfo getSeries_info() {
            return series_info;
        }

        public void setSeries_info(SeriesInfo series_info) {
            this.series_info = series_info;
        }

        public int getWatch_id() {
            return watch_id;
        }

        public void setWatch_id(int watch_id) {
            this.watch_id = watch_id;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public String getWatch_time() {
            return watch_time;
        }

        public void setWatch_time(String watch_time) {
            this.watch_time = watch_time;
        }

        public int getWatch_second() {
            return watch_second;
        }

        public void setWatch_second(int watch_second) {
            this.watch_second = watch_second;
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

        public String getProduct_series() {
            return product_series;
        }

        public void setProduct_series(String product_series) {
            this.product_series = product_series;
        }

    }

    /**
     * Same fields as GetSeriesInfoBean.SeriesInfo minus product_list, yet a distinct class, so
     * values must be copied field by field to move between the two.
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
        /**
         * Both times are plain Strings; no format is parsed or enforced here.
         */
        private String update_time;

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
    }
}
