package com.sylelix.drawing.bean.auth;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * wxticket: the ticket that signs the WeChat QR login request.
 */
public class WxTicketBean extends BaseBean implements Serializable {

    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
