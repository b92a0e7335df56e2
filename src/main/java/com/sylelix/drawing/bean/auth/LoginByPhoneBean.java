package com.sylelix.drawing.bean.auth;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * login_by_phone: the new session (user id, token and login device).
 */
public class LoginByPhoneBean extends BaseBean implements Serializable {

    private int userid;
    private String token;
    private String huashiDevice;

    public int getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getHuashiDevice() {
        return huashiDevice;
    }
}
