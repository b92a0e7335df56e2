/*
 * Holds one OC's full profile as a plain mutable record: id fields, appearance text, personality
 * and story text, five whole-number ability scores, setting text, view/favorite/collection
 * counters, and creation and update times kept as strings. Every field except oc_user_id has an
 * explicit starting value, so a new instance has empty strings instead of nulls and zeros for
 * numbers. Each setter stores its argument unchanged and each getter returns it, with no checks or
 * derived values. toString prints only the descriptive fields.
 */
package com.sylelix.drawing.bean.oc;

import java.io.Serializable;

/**
 * This class does not extend BaseBean; it is embedded in OCInfoBean, OCInfoUpdateBean and
 * OCHistoryProductListBean. It declares no serialVersionUID, so Java computes one from the class's
 * shape, and any added or removed field changes it.
 */
public class OCInfo implements Serializable {

    /**
     * This field has no initializer, so it starts at Java's default of 0, the same as the ids
     * below that are set to 0 explicitly.
     */
    private int oc_user_id;
    /**
     * Ids start at 0 until set, and nothing in this class tells a 0 apart from a real id.
     */
    private int oc_id = 0;
    private int product_id = 0;
    /**
     * The status is a bare int; this class gives no meaning to its values.
     */
    private int oc_status = 0;
    /**
     * Strings start as "", so a fresh instance never returns null. That holds only until a setter
     * is given null, which is stored as is and later printed by toString as, for example,
     * oc_name='null'.
     */
    private String oc_name = "";    //OC名字
    private String oc_nick = "";    //OC昵称
    private int oc_sex = 0;        //OC性别
    /**
     * Age is free text, while height and weight below are ints. For example, "about 20" can be
     * stored as an age, but a height of 172.5 cannot be stored.
     */
    private String oc_age = "";     //OC年龄
    private String oc_race = "";    //OC种族
    private int oc_height = 0;          //OC身高
    private int oc_weight = 0;          //OC体重
    private String oc_body = "";   //OC身材
    private String oc_appearence = "";   //OC外貌
    private String oc_clothes = "";   //OC衣着
    private String oc_characteristic = "";   //OC特点

    /**
     * Personality fields: the three scales after the core traits are independent ints, and no
     * shared total or range is kept between them.
     */
    private String oc_core_traits = "";    //OC核心特征
    private int oc_introverted = 0;        //内向程度
    private int oc_feel = 0;               //感性程度
    private int oc_think = 0;              //理性程度
    private String oc_talk = "";           //OC语言
    private String oc_behavior = "";             //OC行动
    private String oc_hate = "";                 //OC偏好&雷点
    private String oc_belief = "";               //OC坚持
    private String oc_background = "";           //OC立场背景
    private String oc_experience = "";           //OC经历
    private String oc_skills = "";               //OC技能
    private String oc_specials = "";             //OC特殊
    private String oc_fight = "";              //OC格斗技能
    private String oc_weapon = "";              //OC习用武器/技能
    private String oc_weak = "";   //OC弱点
    /**
     * The five ability scores accept any int, including 0 and negative values, because no setter
     * clamps them.
     */
    private int oc_power = 0;          //力量
    private int oc_agile = 0;          //敏捷
    private int oc_intelligence = 0;          //智力
    private int oc_endurance = 0;          //坚毅
    private int oc_charm = 0;         //魅力

    /**
     * Setting and relationship fields are all free text and start empty.
     */
    private String oc_historical = "";   //历史评价
    private String oc_lineup = "";   //班底/阵容
    private String oc_location = "";   //所在区域
    private String oc_social = "";   //社交圈
    private String oc_role = "";   //角色关系
    private String oc_world_view = "";   //世界观
    /**
     * The counters change only through their setters; this class has no increment method, so each
     * set replaces the whole count.
     */
    private int oc_favorite_times = 0;
    private int oc_pageview_times = 0;
    private int oc_collections = 0;
    /**
     * Times are opaque strings: their format is whatever the caller passes, and they are returned
     * unchanged.
     */
    private String oc_create_time = "";
    private String oc_update_time = "";

    public String getOc_create_time() {
        return oc_create_time;
    }

    /**
     * No check ties this to oc_update_time; either one can be set without the other.
     */
    public void setOc_create_time(String oc_create_time) {
        this.oc_create_time = oc_create_time;
    }

    public String getOc_update_time() {
        return oc_update_time;
    }

    public void setOc_update_time(String oc_update_time) {
        this.oc_update_time = oc_update_time;
    }

    public int getOc_user_id() {
        return oc_user_id;
    }

    /**
     * This is the only id without an explicit initializer, but a fresh instance still reads 0
     * here.
     */
    public void setOc_user_id(int oc_user_id) {
        this.oc_user_id = oc_user_id;
    }

    public int getOc_status() {
        return oc_status;
    }

    public void setOc_status(int oc_status) {
        this.oc_status = oc_status;
    }

    public int getOc_sex() {
        return oc_sex;
    }

    /**
     * Any int is accepted; this class does not map sex values to labels.
     */
    public void setOc_sex(int oc_sex) {
        this.oc_sex = oc_sex;
    }

    public String getOc_age() {
        return oc_age;
    }

    /**
     * Accepts any text, including an empty string, and keeps it verbatim.
     */
    public void setOc_age(String oc_age) {
        this.oc_age = oc_age;
    }

    public String getOc_race() {
        return oc_race;
    }

    public void setOc_race(String oc_race) {
        this.oc_race = oc_race;
    }

    public int getOc_height() {
        return oc_height;
    }

    /**
     * No range check: a height of 0 or -5 is kept as given, and the same holds for weight.
     */
    public void setOc_height(int oc_height) {
        this.oc_height = oc_height;
    }

    public int getOc_weight() {
        return oc_weight;
    }

    public void setOc_weight(int oc_weight) {
        this.oc_weight = oc_weight;
    }

    public String getOc_body() {
        return oc_body;
    }

    public void setOc_body(String oc_body) {
        this.oc_body = oc_body;
    }

    public String getOc_appearence() {
        return oc_appearence;
    }

    public void setOc_appearence(String oc_appearence) {
        this.oc_appearence = oc_appearence;
    }

    public String getOc_clothes() {
        return oc_clothes;
    }

    public void setOc_clothes(String oc_clothes) {
        this.oc_clothes = oc_clothes;
    }

    public String getOc_characteristic() {
        return oc_characteristic;
    }

    public void setOc_characteristic(String oc_characteristic) {
        this.oc_characteristic = oc_characteristic;
    }

    public String getOc_core_traits() {
        return oc_core_traits;
    }

    public void setOc_core_traits(String oc_core_traits) {
        this.oc_core_traits = oc_core_traits;
    }

    public int getOc_introverted() {
        return oc_introverted;
    }

    /**
     * Setting one of introverted, feel or think leaves the other two unchanged.
     */
    public void setOc_introverted(int oc_introverted) {
        this.oc_introverted = oc_introverted;
    }

    public int getOc_feel() {
        return oc_feel;
    }

    public void setOc_feel(int oc_feel) {
        this.oc_feel = oc_feel;
    }

    public int getOc_think() {
        return oc_think;
    }

    public void setOc_think(int oc_think) {
        this.oc_think = oc_think;
    }

    public String getOc_talk() {
        return oc_talk;
    }

    public void setOc_talk(String oc_talk) {
        this.oc_talk = oc_talk;
    }

    public String getOc_behavior() {
        return oc_behavior;
    }

    public void setOc_behavior(String oc_behavior) {
        this.oc_behavior = oc_behavior;
    }

    public String getOc_hate() {
        return oc_hate;
    }

    public void setOc_hate(String oc_hate) {
        this.oc_hate = oc_hate;
    }

    public String getOc_belief() {
        return oc_belief;
    }

    public void setOc_belief(String oc_belief) {
        this.oc_belief = oc_belief;
    }

    public String getOc_background() {
        return oc_background;
    }

    public void setOc_background(String oc_background) {
        this.oc_background = oc_background;
    }

    public String getOc_experience() {
        return oc_experience;
    }

    public void setOc_experience(String oc_experience) {
        this.oc_experience = oc_experience;
    }

    public String getOc_skills() {
        return oc_skills;
    }

    public void setOc_skills(String oc_skills) {
        this.oc_skills = oc_skills;
    }

    public String getOc_specials() {
        return oc_specials;
    }

    public void setOc_specials(String oc_specials) {
        this.oc_specials = oc_specials;
    }

    public String getOc_fight() {
        return oc_fight;
    }

    public void setOc_fight(String oc_fight) {
        this.oc_fight = oc_fight;
    }

    public String getOc_weapon() {
        return oc_weapon;
    }

    public void setOc_weapon(String oc_weapon) {
        this.oc_weapon = oc_weapon;
    }

    public String getOc_weak() {
        return oc_weak;
    }

    public void setOc_weak(String oc_weak) {
        this.oc_weak = oc_weak;
    }

    public int getOc_power() {
        return oc_power;
    }

    /**
     * Like the other four ability setters, this one stores the value without bounds.
     */
    public void setOc_power(int oc_power) {
        this.oc_power = oc_power;
    }

    public int getOc_agile() {
        return oc_agile;
    }

    public void setOc_agile(int oc_agile) {
        this.oc_agile = oc_agile;
    }

    public int getOc_intelligence() {
        return oc_intelligence;
    }

    public void setOc_intelligence(int oc_intelligence) {
        this.oc_intelligence = oc_intelligence;
    }

    public int getOc_endurance() {
        return oc_endurance;
    }

    public void setOc_endurance(int oc_endurance) {
        this.oc_endurance = oc_endurance;
    }

    public int getOc_charm() {
        return oc_charm;
    }

    public void setOc_charm(int oc_charm) {
        this.oc_charm = oc_charm;
    }

    public String getOc_historical() {
        return oc_historical;
    }

    public void setOc_historical(String oc_historical) {
        this.oc_historical = oc_historical;
    }

    public String getOc_lineup() {
        return oc_lineup;
    }

    public void setOc_lineup(String oc_lineup) {
        this.oc_lineup = oc_lineup;
    }

    public String getOc_location() {
        return oc_location;
    }

    public void setOc_location(String oc_location) {
        this.oc_location = oc_location;
    }

    public String getOc_social() {
        return oc_social;
    }

    public void setOc_social(String oc_social) {
        this.oc_social = oc_social;
    }

    public String getOc_role() {
        return oc_role;
    }

    public void setOc_role(String oc_role) {
        this.oc_role = oc_role;
    }

    public String getOc_world_view() {
        return oc_world_view;
    }

    public void setOc_world_view(String oc_world_view) {
        this.oc_world_view = oc_world_view;
    }

    public int getOc_id() {
        return oc_id;
    }

    /**
     * Changing oc_id does not touch product_id or oc_user_id, so keeping them consistent falls to
     * the caller.
     */
    public void setOc_id(int oc_id) {
        this.oc_id = oc_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getOc_name() {
        return oc_name;
    }

    public void setOc_name(String oc_name) {
        this.oc_name = oc_name;
    }

    public String getOc_nick() {
        return oc_nick;
    }

    public void setOc_nick(String oc_nick) {
        this.oc_nick = oc_nick;
    }

    public int getOc_favorite_times() {
        return oc_favorite_times;
    }

    /**
     * The value overwrites the count; it does not add to it.
     */
    public void setOc_favorite_times(int oc_favorite_times) {
        this.oc_favorite_times = oc_favorite_times;
    }

    public int getOc_pageview_times() {
        return oc_pageview_times;
    }

    public void setOc_pageview_times(int oc_pageview_times) {
        this.oc_pageview_times = oc_pageview_times;
    }

    public int getOc_collections() {
        return oc_collections;
    }

    public void setOc_collections(int oc_collections) {
        this.oc_collections = oc_collections;
    }

    /**
     * Prints the 37 descriptive fields from oc_name through oc_world_view and leaves out 9 fields:
     * the four id and status fields at the top, the three counters, and both times. Two instances
     * that differ only in those 9 fields therefore print identically.
     */
    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints printed bare, so a fresh instance yields,
        // for example, oc_name='' and oc_sex=0. A null string prints as null without throwing.
        return "OCInfo{" +
                ", oc_name='" + oc_name + '\'' +
                ", oc_nick='" + oc_nick + '\'' +
                ", oc_sex=" + oc_sex +
                ", oc_age='" + oc_age + '\'' +
                ", oc_race='" + oc_race + '\'' +
                ", oc_height=" + oc_height +
                ", oc_weight=" + oc_weight +
                ", oc_body='" + oc_body + '\'' +
                ", oc_appearence='" + oc_appearence + '\'' +
                ", oc_clothes='" + oc_clothes + '\'' +
                ", oc_characteristic='" + oc_characteristic + '\'' +
                ", oc_core_traits='" + oc_core_traits + '\'' +
                ", oc_introverted=" + oc_introverted +
                ", oc_feel=" + oc_feel +
                ", oc_think=" + oc_think +
                ", oc_talk='" + oc_talk + '\'' +
                ", oc_behavior='" + oc_behavior + '\'' +
                ", oc_hate='" + oc_hate + '\'' +
                ", oc_belief='" + oc_belief + '\'' +
                ", oc_background='" + oc_background + '\'' +
                ", oc_experience='" + oc_experience + '\'' +
                ", oc_skills='" + oc_skills + '\'' +
                ", oc_specials='" + oc_specials + '\'' +
                ", oc_fight='" + oc_fight + '\'' +
                ", oc_weapon='" + oc_weapon + '\'' +
                ", oc_weak='" + oc_weak + '\'' +
                ", oc_power=" + oc_power +
                ", oc_agile=" + oc_agile +
                ", oc_intelligence=" + oc_intelligence +
                ", oc_endurance=" + oc_endurance +
                ", oc_charm=" + oc_charm +
                ", oc_historical='" + oc_historical + '\'' +
                ", oc_lineup='" + oc_lineup + '\'' +
                ", oc_location='" + oc_location + '\'' +
                ", oc_social='" + oc_social + '\'' +
                ", oc_role='" + oc_role + '\'' +
                ", oc_world_view='" + oc_world_view + '\'' +
                '}';
    }
}
