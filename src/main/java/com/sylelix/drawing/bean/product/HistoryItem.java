/*
 * Records a product id, an event type string and a long timestamp. Values can be set through the
 * all-argument constructor or the setters, and because the fields are public, callers can also
 * write them directly.
 */
package com.sylelix.drawing.bean.product;

import java.io.Serializable;

public class HistoryItem implements Serializable {

    /**
     * Leaves product_id at 0, event_type null and timestamp 0 for code that fills the fields
     * afterwards.
     */
    public HistoryItem() {
    }

    public HistoryItem(int product_id, String event_type, long timestamp) {
        this.product_id = product_id;
        this.event_type = event_type;
        this.timestamp = timestamp;
    }

    public int product_id;
    public String event_type;
    public long timestamp;

    /**
     * 产品ID
     */
    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    /**
     * 事件
     */
    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    /**
     * 日期
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }



}
