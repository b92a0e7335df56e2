package com.sylelix.drawing.bean.product;

import java.io.Serializable;

/**
 * Outcome of publishing a drawing: the product id the server gave it, or the message why it failed.
 */
public class UploadDrawingResult implements Serializable {

    private int productId;
    private String message;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
