/*
 * Carries no fields beyond BaseBean; it names SMS-code verification as its own serializable type.
 */
package com.sylelix.drawing.bean.auth;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 验证手机验证码
 */
public class VerifySmsCodeBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 7366177242931922897L;

}
