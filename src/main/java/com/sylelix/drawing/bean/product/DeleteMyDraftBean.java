/*
 * Declares nothing beyond BaseBean except a fixed serialization id.
 */
package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class DeleteMyDraftBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = -2129770501631204507L;
}
