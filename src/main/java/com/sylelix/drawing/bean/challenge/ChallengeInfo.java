/*
 * Describes one challenge: its id, status, category, title and description, cover image and icon,
 * template, reward, start and end times, and demo works. It also keeps counters for favourites,
 * page views, collections and uploaded works. It is a plain value holder with no base class, and
 * every field is reached only through a matching getter and setter. ChallengeInfoBean and
 * ChallengeTimesBean embed one instance of it, and ChallengeRecListBean holds a list of them.
 * Because it is Serializable, it can be written out along with any of those beans.
 */
package com.sylelix.drawing.bean.challenge;

import java.io.Serializable;
import java.util.List;

public class ChallengeInfo implements Serializable {

    private int ch_collection_times;//被收藏次数
    private int ch_recommend;
    private int ch_catalog;//挑战类别
    /**
     * Kept as an int rather than a boolean; this class gives no meaning to particular values, so
     * any int passed to the setter comes back unchanged from the getter.
     */
    private int enroll;//是否需要付报名费
    private int collection_state;//收藏状态
    /**
     * The explicit 0 starts the favourite, page-view and player counters at zero. Their setters do
     * no range check, so any int stored is returned as is.
     */
    private int ch_favourite_times = 0;//被点赞次数
    private int ch_pageview_times = 0;//被观看次数
    private int ch_id;//挑战ID
    private int ch_status;//挑战状态
    private String ch_title;//挑战名称
    private String ch_desc;//挑战描述
    private int ch_player_count = 0;//上传作品数
    private int ch_template_id;//模板ID
    private String ch_cover_url;//封面
    private String ch_cover_icon;    //封面图标
    /**
     * Holds whatever list the setter received, possibly null. The getter returns that same list,
     * so edits made through it change this object. Serializing the bean requires the list
     * implementation to be Serializable, which ArrayList is.
     */
    private List<String> ch_demo_url;//演示作品
    private String ch_reward;//奖励
    /**
     * Start and end times are raw Strings with no parsing here, so comparing them or checking that
     * the start comes before the end is left to whoever reads the bean.
     */
    private String ch_start_time;//开始时间
    private String ch_end_time;//结束时间

    public int getCh_collection_times() {
        return ch_collection_times;
    }

    public void setCh_collection_times(int ch_collection_times) {
        this.ch_collection_times = ch_collection_times;
    }

    public int getCh_recommend() {
        return ch_recommend;
    }

    public void setCh_recommend(int ch_recommend) {
        this.ch_recommend = ch_recommend;
    }

    public int getCh_catalog() {
        return ch_catalog;
    }

    public void setCh_catalog(int ch_catalog) {
        this.ch_catalog = ch_catalog;
    }

    public int getEnroll() {
        return enroll;
    }

    public void setEnroll(int enroll) {
        this.enroll = enroll;
    }

    public int getCollection_state() {
        return collection_state;
    }

    public void setCollection_state(int collection_state) {
        this.collection_state = collection_state;
    }

    public int getCh_favourite_times() {
        return ch_favourite_times;
    }

    public void setCh_favourite_times(int ch_favourite_times) {
        this.ch_favourite_times = ch_favourite_times;
    }

    public int getCh_pageview_times() {
        return ch_pageview_times;
    }

    public void setCh_pageview_times(int ch_pageview_times) {
        this.ch_pageview_times = ch_pageview_times;
    }

    public int getCh_id() {
        return ch_id;
    }

    public void setCh_id(int ch_id) {
        this.ch_id = ch_id;
    }

    public int getCh_status() {
        return ch_status;
    }

    public void setCh_status(int ch_status) {
        this.ch_status = ch_status;
    }

    public String getCh_title() {
        return ch_title;
    }

    public void setCh_title(String ch_title) {
        this.ch_title = ch_title;
    }

    public String getCh_desc() {
        return ch_desc;
    }

    public void setCh_desc(String ch_desc) {
        this.ch_desc = ch_desc;
    }

    public int getCh_player_count() {
        return ch_player_count;
    }

    public void setCh_player_count(int ch_player_count) {
        this.ch_player_count = ch_player_count;
    }

    public int getCh_template_id() {
        return ch_template_id;
    }

    public void setCh_template_id(int ch_template_id) {
        this.ch_template_id = ch_template_id;
    }

    public String getCh_cover_url() {
        return ch_cover_url;
    }

    public void setCh_cover_url(String ch_cover_url) {
        this.ch_cover_url = ch_cover_url;
    }

    public String getCh_cover_icon() {
        return ch_cover_icon;
    }

    public void setCh_cover_icon(String ch_cover_icon) {
        this.ch_cover_icon = ch_cover_icon;
    }

    public List<String> getCh_demo_url() {
        return ch_demo_url;
    }

    public void setCh_demo_url(List<String> ch_demo_url) {
        this.ch_demo_url = ch_demo_url;
    }

    public String getCh_reward() {
        return ch_reward;
    }

    public void setCh_reward(String ch_reward) {
        this.ch_reward = ch_reward;
    }

    public String getCh_start_time() {
        return ch_start_time;
    }

    public void setCh_start_time(String ch_start_time) {
        this.ch_start_time = ch_start_time;
    }

    public String getCh_end_time() {
        return ch_end_time;
    }

    public void setCh_end_time(String ch_end_time) {
        this.ch_end_time = ch_end_time;
    }

}
