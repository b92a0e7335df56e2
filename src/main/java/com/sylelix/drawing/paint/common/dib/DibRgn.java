package com.sylelix.drawing.paint.common.dib;

import java.util.Arrays;

	//索引
	//0-（zero）
	//w-（width）
	//h-（height）
	//z-（size=width*height）
	//r-（数据为保存的颜色）
	//n-（非法索引）
	//重点1：never---------------------------------dispose--data-引用-外部
	//-----------------------------------------------create----data-引用-内部
	//重点2：never---------------------------------dispose--inputdata-引用-外部
	//-----------------------------------------------create----inputdata-引用-外部
	//重点3：never---------------------------------dispose--borderdata-引用-外部
	//-----------------------------------------------create----borderdata-引用-外部
	public class DibRgn
	{
		/**
		 * Tag per pixel, row-major: the spatial point (x,y) sits at (y-top)*width+(x-left), so the
		 * length must be width*height. Null until sized or set.
		 */
		private long data[];//重点1：n
		private int left,top;
		private int width,height;
		private int borderdatanum;//重点3：n
		private RgnDef.BorderData borderdata[];//重点3：n
		private RgnDef.InputData inputdata;//重点2：n
		private DibRect rc_buf;
		//--create----------------------------------------------------------
		//
		//创建 DibRgn
		//--------------------------------------------------------------------------------
		
		/** 构造方法
		 * <br>大小：x范围为[0,0]，y范围为[0,0]
		 */
		public DibRgn()
		{
			reset();
			// reset() sets inputdata to null, so it has to be created after reset(); the reverse
			// order would drop the new object.
			inputdata=new RgnDef.InputData();
		}
		
		/** 构造方法
		 * @param left  大小左侧x
		 * @param top  大小上侧y
		 * @param width 大小宽x
		 * @param height 大小高y
		 */
		public DibRgn(int left,int top,int width,int height)
		{
			// Same order as the default constructor: reset() first, then inputdata and the size.
			reset();
			inputdata=new RgnDef.InputData();
			this.left=left;
			this.top=top;
			this.width=width;
			this.height=height;
			// width*height is an int product. A negative size throws here, which is why create()
			// rejects non-positive sizes first.
			data=new long[this.width*this.height];
		}
		
		/** 创建 DibRgn
		 * @return 新创建的DibRgn
		 */
		public static DibRgn create()
		{
			return new DibRgn();
		}
		
		/** 创建 DibRgn
		 * @param l 原区域大小左侧x
		 * @param t 原区域大小上侧y
		 * @param w 原区域大小宽x
		 * @param h 原区域大小高y
		 * @return 新创建的DibRgn，如果宽或高不大于0则返回null
		 */
		public static DibRgn create(int l,int t,int w,int h)
		{
			if (w<=0 || h<=0) return null;
			return new DibRgn(l,t,w,h);
		}
		
		//--ondispose-----------------------------------------------------------
		//
		//报告 DibRgn 状态
		//--------------------------------------------------------------------------------
		
		/** 报告 DibRgn 状态 */
		public void report()
		{
			String s=String.format("rgn(left=%d,top=%d,width=%d,height=%d,type=%d,np=%d",left,top,width,height,getInputData().type,getInputData().np);
			DibEnv.report(s);
		}
		
		/** 初始化数据 */
		public void reset()
		{
			left=0;
			top=0;
			width=0;
			height=0;
			data=null;
			inputdata=null;
			borderdatanum=0;
			borderdata=null;
			this.rc_buf=DibRect.create();
		}
		
		/** 清空数据 */
		public void clear()
		{
			// Input data is cleared through the current object before reset() drops the reference
			// to it; a new one is then made, as in the constructors, so the region stays usable.
			DibRgn.disposeInputData(this);
			disposeBorderData();
			data=disposeData(data);
			reset();
			inputdata=new RgnDef.InputData();
		}
		
		//--destroy-----------------------------------------------------------
		//
		//销毁 DibRgn
		//--------------------------------------------------------------------------------
		
		/** 销毁 DibRgn
		 * @param rgn 被销毁的区域
		 * @return null
		 */
		public static DibRgn dispose(DibRgn rgn)
		{
			if (rgn==null) return null;
			rgn.clear();
			return null;
		}
		//--check-----------------------------------------------------------
		//
		//检查 rgn 的数据有效性
		//--------------------------------------------------------------------------------
		
		/** 检查 DibRgn 的数据有效性
		 * @param rgn 被检查的区域
		 * @return DibRgn，如果区域面积为0或没有边数据则销毁并返回null
		 */
		public static DibRgn check(DibRgn rgn)
		{
			if (rgn==null) return null;
			boolean b=rgn.getSize()==0;
			// A region with a non-zero area but no border data is still disposed.
			if (rgn.getBorderDataNum()==0) b=true;
			if (b) return dispose(rgn);
			return rgn;
		}
		
		//--get---------------------------------------------------------------
		//
		//获得 DibRgn 基本属性
		//--------------------------------------------------------------------------------
		
		/** 判断当前是否不是分水岭区域 */
		public boolean isTypeNone()
		{
			return inputdata.type==RgnDef.TYPE_NONE;
		}
		
		/** 获得当前分水岭区域在【rgn_left】上的位置（空间坐标） */
		public int getLeft()
		{
			return left;
		}
		
		/** 获得当前分水岭区域在【rgn_top】上的位置（空间坐标） */
		public int getTop()
		{
			return top;
		}
		
		/** 获得当前分水岭区域在【rgn_right】上的位置（空间坐标） */
		public int getRight()
		{
			// Right and bottom are inclusive. For example, left=10 and width=5 give right 14,
			// while getBound() uses the exclusive 15.
			return (left+width-1);
		}
		
		/** 获得当前分水岭区域在【rgn_bottom】上的位置（空间坐标） */
		public int getBottom()
		{
			return (top+height-1);
		}
		
		/** 获得当前分水岭区域【rgn_width】宽 */
		public int getWidth()
		{
			return width;
		}
		
		/** 获得当前分水岭区域【rgn_height】高 */
		public int getHeight()
		{
			return height;
		}
		
		/** Set the position and size only; after a size change replaceData must supply width*height tags. */
		public void setLeft(int left) {this.left=left;}
		public void setTop(int top) {this.top=top;}
		public void setWidth(int width) {this.width=width;}
		public void setHeight(int height) {this.height=height;}
		
		//--access------------------------------------------------------------
		
		public DibRect getBound()
		{
			// Returns the shared rc_buf, which the next getBound() or getRect() call overwrites.
			// Copy it if it must be kept.
			rc_buf.make(left,top,left+width,top+height);
			return this.rc_buf;
		}
		public DibRect getRect(boolean expand)
		{
			// Grows by one pixel on each side. For example, left=10 and width=5 give 9..16 instead
			// of 10..15.
			if (expand) rc_buf.make(left-1,top-1,left+width+1,top+height+1);
			else rc_buf.make(left,top,left+width,top+height);
			return this.rc_buf;
		}
		public int getSize(){return width*height;}
		public long[] getData() {return data;}
		public int getBorderDataNum() {return borderdatanum;}
		public RgnDef.BorderData[] getBorderData() {return borderdata;}
		/**
		 * No range check; seq must be within the array length.
		 */
		public RgnDef.BorderData getBorderDataWithSeq(int seq) {return borderdata[seq];}
		public RgnDef.InputData getInputData() {return inputdata;}
		//--coordinate-convert------------------------------------------------
		
		/** %判定空间坐标<rgn_x><rgn_y>在分水岭区域内部 */
		public boolean hittest(int x,int y)
		{
			if (x<left || x>=left+width || y<top || y>=top+height) return false;//Err
			return true;
		}
		
		public boolean hittestFill(int x,int y)
		{
			if (x<left || x>=left+width) {return false;}
			if (y<top || y>=top+height) {return false;}
			// Unlike getTag(), this reads data without a null check.
			long tag=data[(y-top)*width+x-left];
			return RgnDef.isFillTag(tag);
		}
		
		/** 返回一个整型，表明空间坐标在当前分水岭区域内的地址偏移量（注意：二维转一维）<br>(offset=(收缩坐标y)*宽+(收缩坐标x)) */
		public int getOffset(int x,int y)
		{
			// No range check. For example, left=10, top=20 and width=5 map (12,22) to 2*5+2=12.
			return (y-top)*width+x-left;
		}
		
		/** 获取空间坐标<rgn_x><rgn_y>在分水岭区域的标记
		 *对应分水岭填充情况，不在区域内或无数据时返回0
		 */
		public long getTag(int x,int y)
		{
			if (false==hittest(x,y)) {return 0L;}//Err,hittest
			if (null==data) {return 0L;}//Err
			return data[(y-top)*width+x-left];
		}
		
		/** 设置空间坐标点<rgn_x><rgn_y>在分水岭区域的标记 */
		public boolean setTag(int x,int y,long tag)
		{
			if (false==hittest(x,y)) {return false;}//Err,hittest
			if (null==data) {return false;}//Err
			data[(y-top)*width+x-left]=tag;
			return true;
		}
		
		/** 判定收缩坐标点<x><y>是否在分水岭区域内 */
		public boolean hittestInner(int x,int y)
		{
			return x>=0 && x<width && y>=0 && y<height;
		}
		
		/** 返回一个整型，表明点在当前分水岭区域内的地址偏移量（注意：二维转一维）<br>(offset=(收缩坐标y)*宽+(收缩坐标x)) */
		public int getInnerOffset(int x,int y)
		{
			return y*width+x;
		}
		
		/** 获取收缩坐标点(x,y)的标记 */
		public long getInnerTag(int x,int y)
		{
			// Only null data is guarded; x and y must pass hittestInner() first.
			if (null==data) {return 0L;}
			return data[y*width+x];
		}
		
		/** 设置收缩的点的标的(x,y)点 ,tag*/
		public void setInnerTag(int x,int y,long tag)
		{
			if (null==data) {return;}
			data[y*width+x]=tag;
		}
		
		//--make-指定输入数据来新建分水岭区域-------------------------------------------------
		
		/**  设置新的分水岭区域数据
		  * @param data data
		 */
		public void setData(long data[])
		{
			if (this.data!=null) {this.data=disposeData(this.data);}
			// The array is kept as passed. width and height do not change, so its length must
			// already be width*height.
			this.data=data;
		}
		
		/**  设置分水岭区域边数据数据
		  * @param borderdatanum num
		  * @param borderdata data
		 */
		public void setBorderData(int borderdatanum,RgnDef.BorderData borderdata[])
		{
			disposeBorderData();
			this.borderdatanum=borderdatanum;
			// The array is kept as passed; only the first borderdatanum entries are counted.
			this.borderdata=borderdata;
		}
		
		/** 清空边数据 */
		public void disposeBorderData()
		{
			if (borderdata!=null) {borderdata=null;}
			borderdatanum=0;
		}

		//--convert-------------------------------------------------------------
		
		public int fromInnerX(int x)
		{
			return x+left;
		}
		public int fromInnerY(int y)
		{
			return y+top;
		}
		
		public int toInnerX(int x)
		{
			return x-left;
		}
		public int toInnerY(int y)
		{
			return y-top;
		}
		public int validInnerX(int x)
		{
			// Clamps to [0,width-1]; with width 0 this gives -1.
			return Math.min(Math.max(x, 0),width-1);
		}
		public int validInnerY(int y)
		{
			return Math.min(Math.max(y, 0),height-1);
		}
		
		//--operate------------------------------------------------------
		
		public static void replaceData(DibRgn rgn,long p_data[])
		{
			if (null==rgn) return;
			rgn.setData(p_data);
		}

		/** 从rgn的输入数据 ,create one */
		public static RgnDef.InputData createInputData(DibRgn rgn,int type,int np,DibPoint pt[])
		{
			if (null==rgn) return null;
			RgnDef.InputData inputdata=rgn.getInputData();
			// Fills the region's own InputData and returns that same instance.
			inputdata.create(type,np,pt);
			return inputdata;
		}
		
		/** 删除输入数据 */
		public static void disposeInputData(DibRgn rgn)
		{
			if (null==rgn) return;
			rgn.getInputData().clear();
		}
		
		//--utility-------------------------------------------------------
		
		/**  判断rect是否完全在矩形类型的rgn内部 
		  * @param rgn rgn 被判定的区域
		  * @param rc rc 指定的区域矩形
		  * @return 在内部返回true，参数为null、rgn不是矩形类型或不在内部返回false
		 */
		public static boolean isIncludeRect(DibRgn rgn,DibRect rc)
		{
			if (null==rgn) return false;//Err,Param
			if (null==rc) return false;//Err,Param
			// Only type 2 regions qualify. The right and bottom checks use the region's exclusive
			// edges (left+width) against rc.right and rc.bottom.
			if (rgn.getInputData().type!=RgnDef.TYPE_RECT) return false;
			if (rgn.getLeft()>rc.left) return false;//left
			if (rgn.getTop()>rc.top) return false;//top
			if (rgn.getLeft()+rgn.getWidth()<rc.right) return false;//right
			if (rgn.getTop()+rgn.getHeight()<rc.bottom) return false;//bottom
			return true;
		}
		
		//--get--属性判定-------------------------------------------------------
		
		/**  判断两个分水岭有没有相等 
		  * @param r1
		  * @param r2
		 */
		public static boolean isEqual(DibRgn r1,DibRgn r2)
		{
			if (r1==r2) return true;//same point
			if (r1==null) return false;//first null
			if (r2==null) return false;//second null
			if (r1.getLeft()!=r2.getLeft()) return false;//left
			if (r1.getTop()!=r2.getTop()) return false;//top
			if (r1.getWidth()!=r2.getWidth()) return false;//width
			if (r1.getHeight()!=r2.getHeight()) return false;//height
			// Arrays.equals treats two null arrays as equal. Input data and border data are not
			// compared.
			if (!Arrays.equals(r1.getData(), r2.getData())) return false;//data
			return true;
		}
		
		//--corework--------------------------------------------------------------
		//
		//底层内核
		//--------------------------------------------------------------------------------
		
		/** New zero-tag data for a width x height region; null when either side is not positive. */
		public static long[] createData(int width,int height)
		{
			if (width<=0 || height<=0) return null;
			return new long[width*height];
		}
		
		/** 释放区域数据，返回null */
		public static long[] disposeData(long data[])
		{
			// Always returns null; callers assign the result to drop their reference.
			return null;
		}
		
		/** 用RgnInner.DealWithCal处理区域数据，ptag为true时清除输入数据 */
		public static void dealWith(DibRgn rgn,boolean find,boolean anti,boolean gen,boolean ptag)
		{
			if (rgn==null) return;
			RgnInner.DealWithCal obj=new RgnInner.DealWithCal();
			obj.attach(rgn);
			obj.dealWith(find,anti,gen);
			// Detached before the input data is reset, and dispose() comes last.
			obj.unattach();
			// Type 0 with no points resets the input once the result is computed.
			if (ptag) {DibRgn.createInputData(rgn,RgnDef.TYPE_NONE,0,null);}//remove input
			obj.dispose();
		}

		/**  判断点是否在区域内（rgn为null时视为在内），并将该点标记存入DibEnv的标记缓存
		  * @param rgn rgn
		  * @param x x
		  * @param y y
		 */
		public static boolean isPixelIn(DibRgn rgn,int x,int y)
		{
			boolean b;
			// This value is stored when rgn is null or the point is outside the bounds.
			long tag=RgnDef.TAG_FILL;
			if (rgn==null) b=true;
			else
			{
				boolean th=rgn.hittest(x,y);
				if (th)
				{
					tag=rgn.getTag(x,y);
					b=!RgnDef.isZeroTag(tag);
				}
				else b=false;
			}
			// Every call overwrites the shared tag buffer, including calls that return false.
			DibEnv.setTagBuf(tag);
			return b;
		}
		
		/**  判断点(x,y)在rgn中是否为填充
		  * @param rgn rgn
		  * @param x x
		  * @param y y
		 */
		public static boolean isFillIn(DibRgn rgn,int x,int y)
		{
			if (rgn==null) return false;//Err,--------------------------------------------------------------
			if (false==rgn.hittest(x,y)) return false;//Err,--------------------------------------------------
			long tag=rgn.getTag(x,y);
			return RgnDef.isFillTag(tag);
		}
		
		/**  判断rgn在rect矩形内是否完全填充，rgn或rect为null时返回true
		  * @param rgn rgn
		  * @param rect rect
		 */
		public static boolean isFillIn(DibRgn rgn,DibRect rect)
		{
			// A null region or rect counts as fully filled.
			if (rgn==null) return true;
			if (rect==null) return true;
			DibRect rc=rgn.getBound();
			// Without an overlap the answer is false, even for an empty rect.
			boolean r=DibRect.isIntersect(rc,rect);
			if (false==r) return false;//交集均失败，则未含
			for (int y = rect.top; y < rect.bottom; ++y)
			{
				for (int x = rect.left; x < rect.right; ++x)
				{
					// Any point of rect outside the region fails the check, so a partial overlap
					// returns false.
					if (false==rgn.hittestFill(x,y)) return false;
				}
			}
			return true;
		}
	}
