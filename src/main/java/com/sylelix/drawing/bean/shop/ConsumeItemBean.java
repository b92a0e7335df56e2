package com.sylelix.drawing.bean.shop;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * Declares no fields, so only what BaseBean holds is carried, and the listed input has no matching
 * members here.
 */
public class ConsumeItemBean extends BaseBean implements Serializable{
	/**
	 * act=consume_item
     目前只支持徽章
	 */
	private static final long serialVersionUID = -1049816854139420737L;


	/*input
		  
			  item_category	int		道具类型 	暂时只有徽章4
			  item_id	Int		道具id   冗余，为了与equip_item接口格式统一预留，目前服务器不会处理
			  	这个item_id参数基本就是个哑参数，服务器既不可能去检查他，也不处理
			  item_inst_id	int		道具实例id	用户想要消费的道具id
	 */

}
