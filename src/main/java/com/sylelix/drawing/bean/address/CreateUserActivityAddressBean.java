/*
 * Pairs an activity id with a UserAddress on top of BaseBean for creating an address tied to an
 * activity. Until set, activity_id reads 0 and data reads null.
 */
package com.sylelix.drawing.bean.address;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 创建用户活动地址
 */
public class CreateUserActivityAddressBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -4709683678991652785L;

    private int activity_id;
    private UserAddress data;

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public UserAddress getData() {
        return data;
    }

    public void setData(UserAddress data) {
        this.data = data;
    }
}
