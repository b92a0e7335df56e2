package com.sylelix.drawing.bean.shop;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GetUserItemListBean extends BaseBean implements Serializable{

	/**
	 * 用户的道具列表
	 */
	private static final long serialVersionUID = 708768925945839099L;

	/*input
	         category	int	否	道具类别  1：代币  2：角色皮肤    3：后台皮肤  4：物品  5：装备    6：背景    9：瞬移框
	        sort_type	int	  是	排序方式 1 按获取时间排序 ,2 按价格降序
	        page	int	 否	页码
	        count	int 	 是	一页多少项
 			include_expired	int	否	是否包含已过期的道具 0 不包含过期 ,1 包含已过期道具
	*/

	/*output
  			( errcode = errcode ?
			  total_count		int	 总项目数目
			  item_list []{
 			  equipped_items   {
					     avatar_frame_item_inst_id	= 装备角色框id
					     avatar_item_inst_id	= 装备的角色id
					     main_bg_item_inst_id	= 装备的个人中心背景
					     comment_bg_item_inst_id = 装备的评论背景
					     product_frame_item_inst_id	= 装备的银行/日记边框
				     
			  }
			    	item_inst_id ,	string		物品的实例ID
			    item_id,		
			    item_category,  //道具type 比如徽章 or  qfool
			    price ,			int		价格
			    display_price,	int		显示的原价/getback price
			    equip,			int		是否装备 0 为没被装备，1为被装备
			    expired_time :  string  道具的过期时间， 如果不存在 则为空串
		    }
	)*/

	private int category;// 道具类别   1：代币  2：角色皮肤    3：后台皮肤  4：道具 
	// 5：装备   6 : 背景  9 瞬移框
	private int sort_type;//	排序方式 1 按获取时间排序 ,2 按价格降序
	/**
	 * total_count counts every matching item, while item_list holds one page of count items.
	 * Compare the two to tell whether more pages remain.
	 */
	private int total_count;//		总项目数目
	private List<UserItem> item_list;
	/**
	 * include_expired is 0 or 1. Left unset it stays 0, which the listed input treats as excluding
	 * expired items.
	 */
	private int include_expired; //	是否包含已过期的道具 0 不包含过期 ,1 包含已过期道具
	/**
	 * Reuses EquippedItem, which also maps the three badge slot ids that the output note does not
	 * list.
	 */
	private EquippedItem equipped_items;

	public int getInclude_expired() {
		return include_expired;
	}
	public void setInclude_expired(int include_expired) {
		this.include_expired = include_expired;
	}
	/**
	 * category is optional in the listed input. Left unset it stays 0, which is not one of the
	 * listed codes, and those codes jump from 6 to 9.
	 */
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getTotal_count() {
		return total_count;
	}
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
	public List<UserItem> getItem_list() {
		return item_list;
	}
	public EquippedItem getEquipped_items() {
		return equipped_items;
	}
	public void setEquipped_items(EquippedItem equipped_items) {
		this.equipped_items = equipped_items;
	}
	public void setItem_list(List<UserItem> item_list) {
		this.item_list = item_list;
	}
	
	


}
