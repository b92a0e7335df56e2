/*
 * Adds no fields to BaseBean; it exists as a distinct serializable type for password recovery.
 */
package com.sylelix.drawing.bean.auth;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 忘记密码
 */
public class ForgetPasswordBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 2252032035416599077L;

}
