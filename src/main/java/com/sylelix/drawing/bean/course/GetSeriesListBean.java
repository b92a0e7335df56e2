/*
 * Holds one page of series summaries: a user number, last_series_id and page_count stored
 * alongside a list of ListBean entries, each carrying a series id, text, counters and a creation
 * time. All members are plain fields with getters and setters that store and return values
 * unchanged, with no validation. Outer and nested classes are Serializable, so the whole page can
 * go through Java serialization, provided the assigned list is serializable too.
 */
package com.sylelix.drawing.bean.course;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GetSeriesListBean extends BaseBean implements Serializable {

	/**
	 * Explicit, so the outer class keeps its stream version when its fields change; ListBean has
	 * no such constant and gets a computed one.
	 */
	private static final long serialVersionUID = -4446209453430315901L;
	private int userid;
    /**
     * Only stored and returned here; as an int it reads 0 when never set, so a real 0 cannot be
     * told apart from unset.
     */
    private int last_series_id;
    private int page_count;
    /**
     * The list reference is kept as given, not copied, and stays null until the setter supplies
     * one.
     */
    private List<ListBean> series_list;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getLast_series_id() {
        return last_series_id;
    }

    public void setLast_series_id(int last_series_id) {
        this.last_series_id = last_series_id;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public List<ListBean> getSeries_list() {
        return series_list;
    }

    public void setSeries_list(List<ListBean> series_list) {
        this.series_list = series_list;
    }

    /**
     * Shares its simple name with GetWatchListBean.ListBean, so code using both must qualify at
     * least one.
     */
    public static class ListBean implements Serializable {

        /**
         * An int here, unlike the String series_id in GetSeriesInfoBean.
         */
        private int series_id;
        private String series_name;
        private String series_content;
        private String series_url;
        private int video_count;
        private int pageview_times;
        private int collections;
        private int follow_times;
        private String create_time;

        public int getSeries_id() {
            return series_id;
        }

        public void setSeries_id(int series_id) {
            this.series_id = series_id;
        }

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
    }
}
