/*
 * Declares nothing beyond BaseBean and a fixed serialVersionUID, giving SMS-code sending its own
 * serializable type.
 */
package com.sylelix.drawing.bean.auth;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 发送短信
 */
public class SendSmsCodeBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 4994575367928796687L;

}
