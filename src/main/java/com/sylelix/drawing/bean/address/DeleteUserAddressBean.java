/*
 * Declares no fields beyond BaseBean, giving address deletion its own serializable type.
 */
package com.sylelix.drawing.bean.address;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 删除地址
 */
public class DeleteUserAddressBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -5693754933624056925L;

}
