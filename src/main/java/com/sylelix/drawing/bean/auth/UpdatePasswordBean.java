/*
 * Gives password changes a serializable type of their own, with no fields beyond BaseBean.
 */
package com.sylelix.drawing.bean.auth;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 修改密码
 */
public class UpdatePasswordBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -1633739715841114005L;

}
