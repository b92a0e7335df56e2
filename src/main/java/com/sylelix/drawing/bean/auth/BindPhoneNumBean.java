package com.sylelix.drawing.bean.auth;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * bind_phone_num: the session of the account the phone number was bound to.
 */
public class BindPhoneNumBean extends BaseBean implements Serializable {

    private int userid;
    private String token;
    private String huashiDevice;
    private String phoneNum;

    public int getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getHuashiDevice() {
        return huashiDevice;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
