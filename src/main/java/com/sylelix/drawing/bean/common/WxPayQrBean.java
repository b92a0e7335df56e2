package com.sylelix.drawing.bean.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * pay_native: the new order's number and, in result, the WeChat Pay Native answer as a JSON string
 * ({"code_url":"weixin://..."}), whose code_url is shown as the QR code.
 */
public class WxPayQrBean extends BaseBean implements Serializable {

    private String out_trade_no;
    private String result;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    /**
     * Parses result; an absent or unreadable result gives a Result without code_url.
     */
    public Result parseResult() {
        Result parsed = null;
        if (result != null) {
            try {
                parsed = new Gson().fromJson(result, Result.class);
            } catch (JsonParseException e) {
                parsed = null;
            }
        }
        return parsed != null ? parsed : new Result();
    }

    /**
     * The WeChat Pay Native order answer.
     */
    public static class Result implements Serializable {

        private String code_url;

        public String getCode_url() {
            return code_url;
        }
    }
}
