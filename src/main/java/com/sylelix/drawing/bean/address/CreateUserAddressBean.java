/*
 * Wraps a single UserAddress on top of BaseBean for address creation; getData returns null until
 * setData has been called.
 */
package com.sylelix.drawing.bean.address;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 创建地址
 */
public class CreateUserAddressBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -248660789828473103L;

    private UserAddress data;

    public UserAddress getData() {
        return data;
    }

    public void setData(UserAddress data) {
        this.data = data;
    }

}
