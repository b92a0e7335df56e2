/*
 * Models the shop goods response. shelf_type echoes the requested shelf kind, and shelves groups
 * the returned goods into one GoodsInfo list per shelf. The output comment says only shelves needs
 * to be read. A caller gets getShelves() and then the list for the shelf it asked for. Any list
 * that was never set stays null, so check it before iterating.
 */
package com.sylelix.drawing.bean.shop;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GetGoodsBean extends BaseBean implements Serializable{

	/**
	 act=get_goods
	 */
	private static final long serialVersionUID = 6448225706272761459L;

	/*input
	 * 
 			shelf_type	string	是	类型  all: 所有架子 item: 道具架子   avatar： 角色架子 avatar_frame：角色边框框  main_background:主页背景   comment_background：评论背景 product_frame:商品窗口边框
	 */

	/*output
	 * 
	 *  (无错误码时)
 			  	shelf_type  string 	请求的商品类型
			  	shelves
			  		item_shelf   []{
			     		 goods_id :int		        商品id(在商家那里的id)，唯一标识商品
  				        price: int         价格
 				        display_price: int     显示的原价， 
 				        name : string	      道具/衣服名字
			    	}	
			    	
			    	avatar_shelf   []{
			     		 goods_id :int		        商品id(在商家那里的id)，唯一标识商品
  				        price: int         价格
 				        display_price: int     显示的原价， 
 				        name : string	      道具/衣服名字
			    	}
 			  
 	原有字段还保存着， 返回字段只需要看shelves就可以了
	*/

	private String shelf_type;
	/**
	 * Null until set, so check it before calling the Shelves getters.
	 */
	private Shelves shelves;

	/**
	 * A static nested class, so it can be created without a GetGoodsBean instance. It holds six
	 * lists, one for each non-"all" shelf_type value in the input comment: item, avatar,
	 * avatar_frame, main_background, comment_background and product_frame. There is no explicit
	 * serialVersionUID, so changing its fields changes the id the JVM computes.
	 */
	public static class Shelves implements Serializable{

		private List<GoodsInfo> avatar_frame_shelf;

		private List<GoodsInfo> avatar_shelf;

		private List<GoodsInfo> comment_background_shelf;

		private List<GoodsInfo> item_shelf;

		private List<GoodsInfo> main_background_shelf;

		private List<GoodsInfo> product_frame_shelf;

		public List<GoodsInfo> getProduct_frame_shelf() {
			return product_frame_shelf;
		}

		public void setProduct_frame_shelf(List<GoodsInfo> product_frame_shelf) {
			this.product_frame_shelf = product_frame_shelf;
		}

		public List<GoodsInfo> getAvatar_frame_shelf() {
			return avatar_frame_shelf;
		}

		public void setAvatar_frame_shelf(List<GoodsInfo> avatar_frame_shelf) {
			this.avatar_frame_shelf = avatar_frame_shelf;
		}

		public List<GoodsInfo> getAvatar_shelf() {
			return avatar_shelf;
		}

		public void setAvatar_shelf(List<GoodsInfo> avatar_shelf) {
			this.avatar_shelf = avatar_shelf;
		}

		public List<GoodsInfo> getComment_background_shelf() {
			return comment_background_shelf;
		}

		public void setComment_background_shelf(List<GoodsInfo> comment_background_shelf) {
			this.comment_background_shelf = comment_background_shelf;
		}

		public List<GoodsInfo> getItem_shelf() {
			return item_shelf;
		}

		public void setItem_shelf(List<GoodsInfo> item_shelf) {
			this.item_shelf = item_shelf;
		}

		public List<GoodsInfo> getMain_background_shelf() {
			return main_background_shelf;
		}

		public void setMain_background_shelf(List<GoodsInfo> main_background_shelf) {
			this.main_background_shelf = main_background_shelf;
		}

	}

	/**
	 * Holds a string such as all or item from the input comment. Nothing here restricts it to
	 * those values.
	 */
	public String getShelf_type() {
		return shelf_type;
	}

	public void setShelf_type(String shelf_type) {
		this.shelf_type = shelf_type;
	}

	public Shelves getShelves() {
		return shelves;
	}

	public void setShelves(Shelves shelves) {
		this.shelves = shelves;
	}


}
