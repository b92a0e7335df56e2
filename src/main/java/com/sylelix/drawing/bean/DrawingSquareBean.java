package com.sylelix.drawing.bean;

import com.sylelix.drawing.bean.product.GetProductListBean;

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
     * One product of the page. The my-collections and my-courses lists hand these rows to the
     * adapters of GetProductListBean.CollectionBean, so a row reads as one: its id, and its name,
     * image and lesson series as the product info.
     */
    public static class ListBean extends GetProductListBean.CollectionBean {

        private int productId;
        private String productName;
        private String iconUrl;
        private String productSeries;

        @Override
        public int getProduct_id() {
            return productId;
        }

        @Override
        public GetProductListBean.ProductInfo getProduct_info() {
            GetProductListBean.ProductInfo info = new GetProductListBean.ProductInfo();
            info.setProduct_id(productId);
            info.setProduct_name(productName);
            info.setIcon_url(iconUrl);
            info.setProduct_series(productSeries);
            return info;
        }

        /**
         * The row as a published work of the my-drawings list (MyDrawingAdapter).
         */
        public GetProductListBean.ProductBean asProduct() {
            GetProductListBean.ProductBean product = new GetProductListBean.ProductBean();
            product.setProduct_id(productId);
            product.setProduct_name(productName);
            product.setIcon_url(iconUrl);
            return product;
        }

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
