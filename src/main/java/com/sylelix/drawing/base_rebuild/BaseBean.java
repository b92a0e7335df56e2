package com.sylelix.drawing.base_rebuild;

import java.io.Serializable;

/**
 * Flat response envelope of the /huashi/&lt;name&gt; routes: the bean's own fields sit beside these.
 */
public class BaseBean implements Serializable {

    private int ret_code;
    private String msg;
    private int ts;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTs() {
        return ts;
    }
}
