/*
 * Holds the profile overview as parsed. Each of the three groups is a count field beside a list
 * field, read through plain getters, and all three lists share the Product1sBean row type.
 */
package com.sylelix.drawing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The legacy profile overview: three product groups, each with its count and first products.
 */
public class PersonageCollectionBean implements Serializable {

    /**
     * The count is sent separately from the list, and product1s holds only the first products, so
     * the count can be larger than the list size. The same holds for the other two groups.
     */
    private int product1Count;
    private List<Product1sBean> product1s;
    private int product2Count;
    private List<Product1sBean> product2s;
    private int product3Count;
    /**
     * Nothing here assigns the lists, so a list the response leaves out reads as null rather than
     * empty.
     */
    private List<Product1sBean> product3s;

    public int getProduct1Count() {
        return product1Count;
    }

    public List<Product1sBean> getProduct1s() {
        return product1s;
    }

    public int getProduct2Count() {
        return product2Count;
    }

    public List<Product1sBean> getProduct2s() {
        return product2s;
    }

    public int getProduct3Count() {
        return product3Count;
    }

    public List<Product1sBean> getProduct3s() {
        return product3s;
    }

    /**
     * One product of a group; all three groups use this shape.
     */
    public static class Product1sBean implements Serializable {

        private int productId;
        private String iconUrl;
        private String productUrl;

        public int getProductId() {
            return productId;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getProductUrl() {
            return productUrl;
        }
    }
}
