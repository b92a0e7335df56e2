package com.sylelix.drawing.bean.shop;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * Declares no fields, so none of the listed purchase log output is mapped here. Only BaseBean's
 * members are kept.
 */
public class GetPurchaseLogBean extends BaseBean implements Serializable{

	/**
	 act=get_purchase_log
	 获取购买记录列表
	 */
	private static final long serialVersionUID = 4099004488206011228L;

	/*output
  			( errcode = errcode ?
  			  purchase_id	int		购买ID 
			  sold_to_uid	int		买家id
			  sold_from_uid	int	卖家id （一般是开发者）
			  what		int	物品大类别  1 代币  2角色皮肤  3 后台  4 物品  5装备  6背景  7 瞬移框
			  category		string()	相当于Logo ，是个json 类似   {1 : "sina.jpg" , 2: "cartor.jpg"}
			  hot_degree		int	热度
			  sort_id		int 	排序ID
			  on_shelf		int 	是否上架
			  off_shelf_time		string	下架时间
			  img_url		string	图片url
			  publish_time		string	发布时间
			  buy_how_much		int 	花费金额（以我们内部的材料金币潜力之类来算）
			   有人购买了就加数量
    	  
	*/



}
