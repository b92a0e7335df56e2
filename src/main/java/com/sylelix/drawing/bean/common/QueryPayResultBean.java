package com.sylelix.drawing.bean.common;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * query_pay_result: the state of one order; status 3 means paid. amount is in fen.
 */
public class QueryPayResultBean extends BaseBean implements Serializable {

    private String out_trade_no;
    private String shopid;
    private int amount;
    private int status;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getShopid() {
        return shopid;
    }

    public int getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }
}
