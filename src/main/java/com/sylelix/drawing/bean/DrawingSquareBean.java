package com.sylelix.drawing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the legacy product lists: the total count and the products on this page.
 */
public class DrawingSquareBean implements Serializable {

    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One product of the page.
     */
    public static class ListBean implements Serializable {

        private int productId;
        private String productName;
        private String iconUrl;

        public int getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
