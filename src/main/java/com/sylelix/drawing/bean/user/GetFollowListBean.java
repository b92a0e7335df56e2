/*
 * Carries one page of a following listing. It has the same page, page_count and total counters as
 * the follower-list bean, plus a list of Item entries. Each Item holds a RelatedUserInfo, a
 * timestamp, a target user id and two independent boolean flags. Both flags default to false, and
 * neither is ever set from the other. Nothing here checks the counters against the list.
 */
package com.sylelix.drawing.bean.user;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取我的关注列表
 */
public class GetFollowListBean extends BaseBean implements Serializable {

    /**
     * 返回我的关注列表
     */
    private static final long serialVersionUID = 6815026350948621789L;

    private int page;
    private int page_count;
    private int total;
    private List<Item> following_list;

    /**
     * Declares no serialVersionUID, so the JVM derives one from the class structure. Adding or
     * removing a field changes it.
     */
    public static class Item implements Serializable {
        private RelatedUserInfo user_info;
        private String create_time;
        private int target_user_id;
        private boolean is_my_follower;
        private boolean is_un_follow;

        /**
         * Both is-prefixed getters follow the JavaBeans boolean rule. Introspection names the
         * properties is_un_follow and is_my_follower.
         */
        public boolean isIs_un_follow() {
            return is_un_follow;
        }

        public void setIs_un_follow(boolean is_un_follow) {
            this.is_un_follow = is_un_follow;
        }

        public boolean isIs_my_follower() {
            return is_my_follower;
        }

        public void setIs_my_follower(boolean is_my_follower) {
            this.is_my_follower = is_my_follower;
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

    public List<Item> getFollowing_list() {
        return following_list;
    }

    public void setFollowing_list(List<Item> following_list) {
        this.following_list = following_list;
    }
}
