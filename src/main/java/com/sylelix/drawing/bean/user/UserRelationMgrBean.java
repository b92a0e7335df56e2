/*
 * Declares no fields. All its state comes from BaseBean, and it adds only a fixed serialization
 * id.
 */
package com.sylelix.drawing.bean.user;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 用户关注管理(关注和取关统一协议)
 */
public class UserRelationMgrBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -870590091400155177L;

}
