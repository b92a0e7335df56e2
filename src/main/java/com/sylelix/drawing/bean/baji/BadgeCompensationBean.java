/*
 * Declares nothing beyond BaseBean and a serialVersionUID of 1L, typing compensation details.
 */
package com.sylelix.drawing.bean.baji;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 获取赔付详情
 */
public class BadgeCompensationBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
