/*
 * Holds login account data on top of BaseBean: the unionid and openid identifiers, nick and icon,
 * the uin and userid numbers, register and login channel codes, the last login time, a new-user
 * flag, an auth key, a token and a device string. Every field is private behind a plain getter and
 * setter pair that stores or returns the value unchanged. The pairs appear in no particular order,
 * and none of them validates input.
 */
package com.sylelix.drawing.bean.auth;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class WxLoginBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 9137177655173471181L;

    private String unionid;
    private String nick;
    private String openid;
    private String icon;
    /**
     * uin and userid are separate ints that both read 0 until set, so here an unset value cannot
     * be told apart from an actual 0.
     */
    private int uin;
    private String phoneNum;
    private int userid;
    /**
     * grant_type and the two channel fields are int codes with no constants or checks in this
     * class; any int is accepted.
     */
    private int grant_type;
    private int register_channel;//注册渠道
    private int login_channel;//登录渠道
    /**
     * Kept as a raw string; this class does no date parsing or format checking.
     */
    private String last_login_time;
    /**
     * newbie is an int rather than a boolean and reads 0 when unset.
     */
    private int newbie;//是否新用户
    /**
     * authKey, token and huashiDevice are independent strings, each null until its own setter is
     * called.
     */
    private String authKey;
    private String token;
    private String huashiDevice;

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public int getRegister_channel() {
        return register_channel;
    }

    public void setRegister_channel(int register_channel) {
        this.register_channel = register_channel;
    }

    public int getLogin_channel() {
        return login_channel;
    }

    public void setLogin_channel(int login_channel) {
        this.login_channel = login_channel;
    }

    public String getHuashiDevice() {
        return huashiDevice;
    }

    public void setHuashiDevice(String huashiDevice) {
        this.huashiDevice = huashiDevice;
    }

    public void setGrant_type(int grant_type){
        this.grant_type = grant_type;
    }

    public int getGrant_type(){
        return this.grant_type;
    }
    public void setNick(String nick){
        this.nick = nick;
    }

    public String getNick(){
        return this.nick;
    }
    public void setIcon(String icon){
        this.icon = icon;
    }

    public String getIcon(){
        return this.icon;
    }

    public void setOpenid(String openid){
        this.openid = openid;
    }

    public String getOpenid(){
        return this.openid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setUin(int uin){
        this.uin = uin;
    }

    public int getUin(){
        return this.uin;
    }

    public void setNewbie(int newbie) {
        this.newbie = newbie;
    }

    public int getNewbie() {
        return newbie;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
