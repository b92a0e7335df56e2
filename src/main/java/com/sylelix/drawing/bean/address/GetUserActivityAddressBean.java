/*
 * Holds two separate UserAddress values for one activity id: the address recorded for the activity
 * and the default address. They are independent references, so either may be null while the other
 * is set. Nothing here falls back from one to the other.
 */
package com.sylelix.drawing.bean.address;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class GetUserActivityAddressBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 6954709331921455648L;

    private int activity_id;
    private UserAddress activity_address;
    private UserAddress default_address;

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public UserAddress getActivity_address() {
        return activity_address;
    }

    public void setActivity_address(UserAddress activity_address) {
        this.activity_address = activity_address;
    }

    public UserAddress getDefault_address() {
        return default_address;
    }

    public void setDefault_address(UserAddress default_address) {
        this.default_address = default_address;
    }
}
