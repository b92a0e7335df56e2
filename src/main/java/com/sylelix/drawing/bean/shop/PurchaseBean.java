package com.sylelix.drawing.bean.shop;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * No fields are declared, so neither the listed input nor the balance output is mapped here.
 */
public class PurchaseBean extends BaseBean implements Serializable{

	/**
	 act=purchase
	 */
	private static final long serialVersionUID = -2198589992526323544L;
	
	/*input
 			  sold_to_uid	string		谁购买的
			  token	string		货币类型 暂时支持银币， 以后可能会支持otherfund
			  price	int		对应材料的价格
			  goodsId	int  	商品ID
	*/
	
	/*output
  			( errcode = errcode ?
			 balance	int		余额
	*/


}
