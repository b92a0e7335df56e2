package com.sylelix.drawing.bean.address;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * get_default_user_address: the default address in data, null when the user has none.
 */
public class GetDefaultUserAddressBean extends BaseBean implements Serializable {

    private UserAddress data;

    public UserAddress getData() {
        return data;
    }
}
