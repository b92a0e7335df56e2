/*
 * Pairs a product id with its ProductInfo detail through plain getter and setter pairs.
 * product_info stays null until it is set.
 */
package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class ViewDetailBean extends BaseBean implements Serializable{

	private static final long serialVersionUID = 3956582644199976373L;
	/**
	 * An int id that was never set reads 0.
	 */
	private int product_id;
	private ProductInfo product_info;
	
	public int getProduct_id() {
		return product_id;
	}
	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}
	public ProductInfo getProduct_info() {
		return product_info;
	}
	public void setProduct_info(ProductInfo product_info) {
		this.product_info = product_info;
	}
	
}
