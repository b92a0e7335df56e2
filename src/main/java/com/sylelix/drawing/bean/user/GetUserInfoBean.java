/*
 * Wraps a single UserInfo in the field data; getData returns null when the answer carried none.
 */
package com.sylelix.drawing.bean.user;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * get_user_info: the user in data.
 */
public class GetUserInfoBean extends BaseBean implements Serializable {

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
