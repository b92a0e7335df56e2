/*
 * Generic envelope whose data field holds the payload type chosen by the caller, alongside a flag,
 * a message and a numeric return code.
 */
package com.sylelix.drawing.base_rebuild;

import java.io.Serializable;

/**
 * Legacy response envelope of the /huashi/api/... routes: {flag, msg, data}.
 */
public class BaseEntity<T> implements Serializable {

    private String flag;
    private String msg;
    /**
     * Read-only here: only a getter is exposed, so the value comes from deserialization or stays
     * 0.
     */
    private int ret_code;
    private T data;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRet_code() {
        return ret_code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
