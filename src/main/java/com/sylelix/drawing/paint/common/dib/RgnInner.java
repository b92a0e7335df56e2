/*
 * Turns a region's pixel tags into a table of border points. DealWithCal holds one attached DibRgn
 * and can run three passes in a fixed order: mark filled and edge pixels, soften those marks into
 * alpha border tags with a 3x3 box filter, and collect every border-tagged pixel. BorderCal
 * collects the points. It buffers inner-coordinate points with their tags and gives the buffer to
 * the region only on unattach or dispose. Its static helpers shift or mirror a table already
 * stored on the region, in place.
 */
package com.sylelix.drawing.paint.common.dib;

import java.util.ArrayList;

/**
 *  区域内数据相关的基础处理类(包括边缘数据)
 *
 * RgnInner
 *
 */
public class RgnInner {

	/***********************************
	 *
	 * 区域基础计算(对区域内数据计算)
	 *
	 */

	public static class DealWithCal {
		/**
		 * The region that dealWith works on. attach sets it and clear resets it to null; while it
		 * is null, dealWith does nothing.
		 */
		private DibRgn m_rgn;

		public DealWithCal() {
			reset();
		}

		public void dispose() {
			clear();
		}
		private void reset() {
			m_rgn= null;
		}

		private void clear() {
			reset();
		}

		/**
		 *	滤波
		 *
		 */
		private DibMemory doFilter(DibRgn mask,float[] kernel,int kw,int kh) {
			// Builds an 8-bit image the size of the mask. Each pixel is the kernel-weighted count
			// of set pixels in its window times 255, divided by the kernel sum when that sum
			// exceeds 1. With the all-ones 3x3 kernel the sum is 9, so a pixel whose nine window
			// pixels are all set gets 2295/9 = 255.
			if(mask==null)
				return null;
			DibMemory dst= new DibMemory(mask.getWidth(),mask.getHeight(),DibColor.create());
			int rx= kw/2;
			int ry= kh/2;
			// The window runs from -rx to rx inclusive, so its rect's right and bottom edges are
			// exclusive at rx+1.
			int x0= -rx, y0= -ry, x1= rx+1, y1= ry+1;
			DibRect tagRect= DibRect.create(x0,y0,x1,y1);
			DibRect maskRect= DibRect.create();
			DibRect rect= DibRect.create(0,0,mask.getWidth(),mask.getHeight());
			long[] innerdata= mask.getData();
			int r,c,roff,coff;
			float sum,ttl;
			int left= mask.getLeft();
			int top= mask.getTop();
			int w= mask.getWidth();
			int h= mask.getHeight();
			//	sum
			sum = 0;
			for(r = 0; r < kh; r++){
				for(c = 0; c < kw; c++){
					sum += kernel[r * kw + c];
				}
			}
			//	calc
			for(r = 0; r < h; r++){
				c= 0;
				// coff is the centre pixel's inner offset; it starts at column 0 and is advanced
				// once per column at the end of the loop.
				coff= mask.getInnerOffset(c,r);
				for( ; c < w; c++){
					maskRect.make(tagRect);
					maskRect.offset(c,r);
					// A window that isInclude places inside the image is read straight from the
					// data array by offset, stepping w per row; any other window falls back to a
					// region test for each pixel.
					if(DibRect.isInclude(rect,maskRect)){
						ttl = 0;
						roff= mask.getInnerOffset(c+x0,r+y0);
						for(int y = y0; y <= ry; y++){
							int off= roff;
							for(int x = x0; x <= rx; x++){
								if(!RgnDef.isZeroTag(innerdata[off])){
									ttl += kernel[(y+ry)*kw+x+rx] * 255;
								}
								off++;
							}
							roff+= w;
						}
					}else{
						ttl = 0;
						for(int y = y0; y <= ry; y++){
							for(int x = x0; x <= rx; x++){
								if(DibRgn.isPixelIn(mask,left+c+x,top+r+y)){
									//	in region
									ttl += kernel[(y+ry)*kw+x+rx] * 255;
								}else{
									//	out of region
									//	use the current pixel's tag
									if(RgnDef.isZeroTag(innerdata[coff])){
										continue;
									}
									ttl += kernel[(y+ry)*kw+x+rx] * 255;
								}
							}
						}
					}
					
					if(sum>1)
						ttl/= sum;
					ttl = Math.min(Math.max(ttl,0),255);
					dst.setPixel(c,r,(int)(ttl),true);
					coff++;
				}
			}
			return dst;
		}

		/**
		 *	处理
		 *
		 */
		private void doFind(DibRgn rgn) {
			if(rgn==null)
				return;
			boolean yes;
			long border= RgnBlt.borderDefault();
			//	家族算法(检测边界):即根据本点四周第一层次(上、下、左、右、左上、左下、右上、右下)的点值是否为透明值判别
			for (int y = 0; y < rgn.getHeight(); y++) {
				for (int x = 0; x < rgn.getWidth(); x++) {
					// Unset pixels are skipped. Each set pixel becomes TAG_FILL, then takes the
					// default border tag if any pixel in its 3x3 window reads as zero. getTag
					// takes outer coordinates, hence the added left and top.
					if(RgnDef.isZeroTag(rgn.getInnerTag(x,y)))
						continue;
					rgn.setInnerTag(x,y,RgnDef.TAG_FILL);
					yes= false;
					for (int k = -1; k <= 1; k++) {
						for (int l = -1; l <= 1; l++) {
							if(RgnDef.isZeroTag(rgn.getTag(x+k+rgn.getLeft(),y+l+rgn.getTop()))){
								yes= true;
								break;
							}
						}
						if(yes)
							break;
					}
					if (yes) {
						rgn.setInnerTag(x,y,border);
					}
				}
			}
		}

		/**
		 *	处理(抗锯齿)
		 *
		 */
		private void doAnti(DibRgn rgn) {
			float[] kernel = {1, 1, 1, 1, 1, 1, 1, 1, 1};
			DibMemory mem;
			RgnDef.BorderEquip equip= DibEnv.getEquipBuf();
			long border;
			int alpha,x,y;
			boolean anti;

			if(rgn==null)
				return;

			//	滤波
			mem= doFilter(rgn,kernel,3,3);
			if(mem==null)
				return;

			//	处理
			for(y = 0; y < rgn.getHeight(); y++){
				for(x = 0; x < rgn.getWidth(); x++){
					border= rgn.getInnerTag(x,y);
					alpha= mem.getPixel(x,y,true);
					anti= alpha!=0;
					if(anti){
						// 216 lies between 7/9 and 8/9 of 255 (about 198 and 227), so a pixel
						// stays solid fill only when at least eight of its nine window pixels are
						// set. Pixels on the image's outer rows and columns still get an alpha
						// tag.
						if(alpha>=216){
							border= RgnDef.TAG_FILL;
							anti= false;
							if((x==0) ||
									(x==rgn.getWidth()-1) ||
									(y==0) ||
									(y==rgn.getHeight()-1)){
								anti= true;
							}
						}else{
							anti= true;
						}
					}else{
						// An alpha of 0 means no pixel in the window is set, so the tag is
						// cleared.
						border= RgnDef.TAG_ZERO;
					}
					if(anti){
						//	anti
						equip.reset();
						equip.skind = RgnDef.SKIND_ALPHA;
						equip.val = alpha/255.0f;
						border= RgnBlt.borderEquip(equip);
					}

					rgn.setInnerTag(x,y,border);
				}
			}
			mem.dispose();
		}

		/**
		 *	生成边界信息表
		 *
		 */
		private void doGen(DibRgn rgn) {
			if(rgn==null)
				return;
			// The old table is dropped first; BorderCal.dispose below writes the new one to the
			// region.
			rgn.disposeBorderData();
			BorderCal bor= BorderCal.create(rgn);
			for (int y = 0; y < rgn.getHeight(); y++) {
				for (int x = 0; x < rgn.getWidth(); x++) {
					long border= rgn.getInnerTag(x,y);
					if(RgnDef.isBorderTag(border)){
						bor.addInner(x,y,border);
					}
				}
			}
			BorderCal.dispose(bor);
		}

		public void attach(DibRgn rgn) {
			clear();
			m_rgn= rgn;
		}
		/**
		 * The passes run in this order because the anti-alias pass reads the tags find marks, and
		 * gen collects whatever border tags the earlier passes left.
		 */
		public void dealWith(boolean find,boolean anti,boolean gen) {
			DibRgn rgn= m_rgn;
			if(rgn==null){
				return;
			}

			if(find)
				doFind(rgn);
			if(anti)
				doAnti(m_rgn);
			if(gen)
				doGen(m_rgn);
		}
		public void unattach() {
			clear();
		}
	}

	/***********************************
	 *
	 * 区域内边界数据计算
	 *
	 */

	public static class BorderCal {
		private DibRgn m_rgn;
		/**
		 * The points gathered so far, in inner coordinates and in the order they were added.
		 */
		private ArrayList<RgnDef.BorderData> m_buf= new ArrayList<RgnDef.BorderData>();

		private void reset() {
			m_rgn= null;
		}

		private void clear() {
			m_buf.clear();
		}

		/**
		 *  调整缓冲区大小
		 *
		 */
		private void adjustSize(int num){
			RgnDef.BorderData buf;
			if(num<=0)
				return;

			for(int k=0; k<num; k++){
				buf= new RgnDef.BorderData();
				m_buf.add(buf);
			}
			return;
		}

		public int getNum() {
			return m_buf.size();
		}
		public RgnDef.BorderData getPtr(int index) {
			if((index<0) || (index>=m_buf.size()))
				return null;

			return m_buf.get(index);
		}

		public void attach(DibRgn rgn) {
			clear();
			m_rgn= rgn;
		}
		public void add(int x,int y,long tag) {
			RgnDef.BorderData buf= null;
			int x0,y0,num;
			// Converts outer coordinates to inner ones; from here on it works like addInner.
			x0= m_rgn.toInnerX(x);
			y0= m_rgn.toInnerY(y);

			if(!m_rgn.hittestInner(x0,y0))
				return;
			//	against same Point
			num= getNum();
			if(num>0){
				buf= getPtr(num-1);
				if((buf.x == x0) &&
						(buf.y == y0))
					return;
			}

			adjustSize(1);
			buf= getPtr(getNum()-1);
			buf.x = x0;
			buf.y = y0;
			buf.tag = tag;
		}
		public void addInner(int x0,int y0,long tag) {
			RgnDef.BorderData buf= null;
			int num;

			if(!m_rgn.hittestInner(x0,y0))
				return;
			//	against same Point
			num= getNum();
			if(num>0){
				buf= getPtr(num-1);
				if((buf.x == x0) &&
						(buf.y == y0))
					return;
			}

			adjustSize(1);
			buf= getPtr(getNum()-1);
			buf.x = x0;
			buf.y = y0;
			buf.tag = tag;
		}
		public void unattach() {
			// Gives the buffer to the region as an array, or null with a count of 0 when nothing
			// was added.
			if(m_rgn==null)
				return;

			int num= getNum();
			RgnDef.BorderData[] buf= null;
			if(num>0){
				buf= m_buf.toArray(new RgnDef.BorderData[num]);
			}
			m_rgn.setBorderData(num,buf);
		}

		//	create
		public static BorderCal create(DibRgn rgn) {
			BorderCal pInstance= new BorderCal();
			pInstance.attach(rgn);
			return pInstance;
		}
		//	dispose
		public static BorderCal dispose(BorderCal cal) {
			// Returns null so a caller can write cal = BorderCal.dispose(cal).
			if(cal==null)
				return null;

			cal.unattach();
			cal.clear();
			return null;
		}

		//	pan region
		public static void offset(DibRgn rgn,int ox,int oy) {
			if(rgn==null)
				return;

			RgnDef.BorderData buf;
			RgnDef.BorderData[] data= null;
			int num;

			//	offset
			num= rgn.getBorderDataNum();
			data= rgn.getBorderData();
			for(int k=0; k<num; k++){
				buf= data[k];
				// Each stored point is shifted and passed through validInnerX and validInnerY.
				buf.x = rgn.validInnerX(buf.x+ox);
				buf.y = rgn.validInnerY(buf.y+oy);
			}
		}
		//	left-right flip region
		public static void horFlip(DibRgn rgn) {
			if(rgn==null)
				return;

			RgnDef.BorderData buf;
			RgnDef.BorderData[] data= null;
			int num;

			//	horflip
			num= rgn.getBorderDataNum();
			data= rgn.getBorderData();
			for(int k=0; k<num; k++){
				buf= data[k];
				// Mirrors x across the width: with width 10, x = 2 becomes 7.
				buf.x = rgn.validInnerX(rgn.getWidth()-1-buf.x);
			}
		}
		//	up-down flip region
		public static void verFlip(DibRgn rgn) {
			if(rgn==null)
				return;

			RgnDef.BorderData buf;
			RgnDef.BorderData[] data= null;
			int num;

			//	verFlip
			num= rgn.getBorderDataNum();
			data= rgn.getBorderData();
			for(int k=0; k<num; k++){
				buf= data[k];
				buf.y = rgn.validInnerY(rgn.getHeight()-1-buf.y);
			}
		}
	}

}
