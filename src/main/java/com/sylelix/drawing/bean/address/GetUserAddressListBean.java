/*
 * Wraps the address list response in two levels: getData returns the nested Data, and its
 * getAddress_list gives the UserAddress rows of the page.
 */
package com.sylelix.drawing.bean.address;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * get_user_address_list: data.address_list holds one page of addresses.
 */
public class GetUserAddressListBean extends BaseBean implements Serializable {

    /**
     * Null when the response has no data object, so check it before calling getAddress_list.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The page of addresses.
     */
    public static class Data implements Serializable {

        private List<UserAddress> address_list;

        public List<UserAddress> getAddress_list() {
            return address_list;
        }
    }
}
