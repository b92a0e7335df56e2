/*
 * Holds a user id, an address id and a UserAddress on top of BaseBean. The two ids are plain ints,
 * and nothing here ties them to the data object. Both ids read 0 until set.
 */
package com.sylelix.drawing.bean.address;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class GetUserAddressDetailBean extends BaseBean implements Serializable {


    private static final long serialVersionUID = -3607099826868768080L;

    private int userid;
    private int address_id;
    private UserAddress data;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public UserAddress getData() {
        return data;
    }

    public void setData(UserAddress data) {
        this.data = data;
    }
}
