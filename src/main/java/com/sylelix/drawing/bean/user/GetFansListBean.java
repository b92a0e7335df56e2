/*
 * Carries one page of a follower listing. The page, page_count and total counters sit beside a
 * list of Item entries. Each Item pairs a RelatedUserInfo with a timestamp, a target user id and
 * one boolean flag. Values are stored exactly as set, so the bean never checks that page falls
 * within page_count or that the list size matches total.
 */
package com.sylelix.drawing.bean.user;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户粉丝列表
 */
public class GetFansListBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -9024367904780504351L;

    private int page;
    private int page_count;
    private int total;
    private List<Item> followers_list;

    /**
     * Item implements Serializable without its own serialVersionUID. The JVM therefore computes
     * one from the class structure, and any change to its fields alters that id.
     */
    public static class Item implements Serializable {
        private RelatedUserInfo user_info;
        private String create_time;
        private int target_user_id;
        private boolean is_my_following;

        /**
         * The JavaBeans boolean getter for this field. Introspection names the property
         * is_my_following.
         */
        public boolean isIs_my_following() {
            return is_my_following;
        }

        public void setIs_my_following(boolean is_my_following) {
            this.is_my_following = is_my_following;
        }

        public int getTarget_user_id() {
            return target_user_id;
        }

        public void setTarget_user_id(int target_user_id) {
            this.target_user_id = target_user_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public RelatedUserInfo getUser_info() {
            return user_info;
        }

        public void setUser_info(RelatedUserInfo user_info) {
            this.user_info = user_info;
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Item> getFollowers_list() {
        return followers_list;
    }

    public void setFollowers_list(List<Item> followers_list) {
        this.followers_list = followers_list;
    }
}
