/*
 * Response bean for one page of backgrounds: a user id, the id of the last background on the page,
 * a page count and the list of entries, each with an id, icon address and type, description, vip
 * marker, use count and creation time as a raw string. All fields are plain stored values; no
 * paging logic lives here.
 */
package com.sylelix.drawing.bean.common;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GetBgListBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 4618009352037239996L;

    private int userid;
    /**
     * Only stored; this class never computes it from background_list, so it can disagree with the
     * list's last background_id if set that way.
     */
    private int last_background_id;
    private int page_count;
    /**
     * Null until set, which differs from an empty list; check both before iterating.
     */
    private List<ListBean> background_list;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getLast_background_id() {
        return last_background_id;
    }

    public void setLast_background_id(int last_background_id) {
        this.last_background_id = last_background_id;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public List<ListBean> getBackground_list() {
        return background_list;
    }

    public void setBackground_list(List<ListBean> background_list) {
        this.background_list = background_list;
    }

    public static class ListBean implements Serializable {

        private int background_id;
        private String icon_url;
        private String description;
        private int icon_type;
        /**
         * An int rather than a boolean, so callers compare it against whatever values they expect.
         */
        private int vip;
        private int use_times;
        /**
         * Kept as an unparsed string, so any date handling happens in the caller.
         */
        private String create_time;

        public int getBackground_id() {
            return background_id;
        }

        public void setBackground_id(int background_id) {
            this.background_id = background_id;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getIcon_type() {
            return icon_type;
        }

        public void setIcon_type(int icon_type) {
            this.icon_type = icon_type;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getUse_times() {
            return use_times;
        }

        public void setUse_times(int use_times) {
            this.use_times = use_times;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
