/*
 * Holds a user's profile as fields read through getters. Only draft_count and is_my_following have
 * setters, so only those two can be changed on a received object. Counters are ints that read 0
 * when absent, while vip_info and equipped_item_list read null when not sent. camelCase and
 * snake_case field names sit side by side, and each getter follows its field's spelling.
 */
package com.sylelix.drawing.bean.user;

import com.sylelix.drawing.bean.shop.UserItem;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile. password only tells whether one is set; the server never sends the secret.
 * vip_info and equipped_item_list come with the matching get_user_info flags.
 */
public class UserInfo implements Serializable {

    private int userId;
    private String userNickName;
    private String headIconUrl;
    /**
     * areaNum and phoneNum are Strings, so leading zeros and a plus sign are kept as received.
     */
    private String areaNum;
    private String phoneNum;
    private String password;
    /**
     * Kept as an unparsed String; no date format is fixed by this class.
     */
    private String createTime;
    private String background_url;
    private int coin;
    private int draft_count;
    private int favourite_count;
    private int follow_count;
    private int follower_count;
    private VipInfo vip_info;
    private List<UserItem> equipped_item_list;
    /**
     * The two booleans give the relation in each direction, and both are true at once for a mutual
     * follow.
     */
    private boolean is_my_following;
    private boolean is_my_follower;

    public int getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public String getAreaNum() {
        return areaNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPassword() {
        return password;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getBackground_url() {
        return background_url;
    }

    public int getCoin() {
        return coin;
    }

    public int getDraft_count() {
        return draft_count;
    }

    public void setDraft_count(int draft_count) {
        this.draft_count = draft_count;
    }

    public int getFavourite_count() {
        return favourite_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public VipInfo getVip_info() {
        return vip_info;
    }

    /**
     * Returns the list itself; null when the profile came without it.
     */
    public List<UserItem> getEquipped_item_list() {
        return equipped_item_list;
    }

    public boolean isIs_my_following() {
        return is_my_following;
    }

    public void setIs_my_following(boolean is_my_following) {
        this.is_my_following = is_my_following;
    }

    public boolean isIs_my_follower() {
        return is_my_follower;
    }
}
