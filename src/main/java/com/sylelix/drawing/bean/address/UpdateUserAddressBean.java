/*
 * Couples the id of an address being modified with its UserAddress data on top of BaseBean; the id
 * reads 0 and the data null until their setters run.
 */
package com.sylelix.drawing.bean.address;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 修改地址
 */
public class UpdateUserAddressBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -9161125887976383069L;

    private int address_id;
    private UserAddress data;

    public UserAddress getData() {
        return data;
    }

    public void setData(UserAddress data) {
        this.data = data;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }
}
