/*
 * Builds filled DibRgn regions for rectangles, polygons, circles, ellipses, rounded rectangles and
 * Bezier outlines. Each factory sizes a region to the shape's bounding box and tags interior
 * pixels as TAG_FILL, through setTag in absolute coordinates or setInnerTag in region-local ones.
 * Outline segments go to a RgnInner.BorderCal that is created on the region and disposed once
 * drawing ends. Rectangles and Bezier curves are reduced to polygons, and ellipses are scaled from
 * a circle of the larger radius. Finally each factory stores the shape's type and parameters with
 * DibRgn.createInputData.
 */
package com.sylelix.drawing.paint.common.dib;

public class RgnShape {
	/**
	 * One crossing of the current scanline with a polygon edge: binuse marks a live entry, crossX
	 * is where it meets, edgeIndex is the edge's start vertex and border flags a hit from a
	 * horizontal edge; badd is set only on the extra entry added when a vertex must count twice.
	 */
	public static class HitPos
	{
		boolean binuse;
		boolean badd;
		int edgeIndex;
		float crossX;
		boolean border;   // hit from a horizontal edge
		public HitPos()
		{
			this.reset();
		}
		
		public void reset()
		{
			binuse = false;
			badd = false;
			edgeIndex = 0;
			crossX = 0;
			border = false;
		}
		
		/**
		 * Copies every field from hit; a null argument leaves this entry unchanged.
		 */
		public void create(HitPos hit)
		{
			if(hit==null) return;
			binuse = hit.binuse;
			badd = hit.badd;
			edgeIndex = hit.edgeIndex;
			crossX = hit.crossX;
			border = hit.border;
		}

	}
	/**
	 * Intersects edge (x0,y0)-(x1,y1) with the row y=scanY, writes the x values into associate and
	 * returns how many it wrote: 0 when scanY is outside the edge's y range, 2 (both end x values)
	 * for a horizontal edge, otherwise 1. For (0,0)-(4,8) at scanY 2, x = 4/8*2+0 = 1.0.
	 */
	public static int getHitPosByLine(int x0,int x1,int y0,int y1,float[] associate,int scanY)
	{
		if(scanY < Math.min(y0, y1) || scanY > Math.max(y0, y1)) 
			return 0;
		else if(y0 == y1)
		{
			associate[0] = x0;
			associate[1] = x1;
			return 2;
		}
		else if(x0 == x1)
		{
			associate[0] = x0;
			return 1;
		}
		else
		{
			associate[0] = (float)(x1-x0)/(y1-y0) * (scanY-y0) + x0;
			if(associate[0] < Math.min(x0, x1) -DibMath.DELTA ||
					associate[0] > Math.max(x0, x1)+DibMath.DELTA) return 0;
			else 
				return 1;
		}
	}
	
	/**
	 * Counts how many of the two y values are strictly greater than scanY, giving 0, 1 or 2; for
	 * an edge with one end on the scanline this tells which side its far end lies on.
	 */
	public static int getTowardCountByScanLine(int tv1,int tv2,int scanY)
	{
		int ret1 = tv1 > scanY?1:0;
		ret1+=tv2 > scanY?1:0;
		return ret1;
	}
	public static DibRgn createRect(int x1,int y1,int x2,int y2)
	{
		int tmpx1 = Math.min(x1, x2);
		int tmpx2 =Math.max(x1, x2);
		int tmpy1 =Math.min(y1, y2);
		int tmpy2 =Math.max(y1, y2);
		// The larger corner is exclusive, so x1=0, x2=3 gives columns 0..2; after this, a span
		// under 2 returns null.
		tmpx2 -=1; tmpy2 -=1;
		if(tmpx2 -tmpx1 < 2) {
			return null;
		}else if(tmpy2- tmpy1< 2){
			return null;
		}else
		{
			// Four corners without a closing point; createPolygon closes the ring and, seeing an
			// axis-aligned rectangle, stores it as TYPE_RECT.
			DibPoint[] pts = new DibPoint[4];
			pts[0] = DibPoint.create(tmpx1, tmpy1);
			pts[1] = DibPoint.create(tmpx2, tmpy1);
			pts[2] = DibPoint.create(tmpx2, tmpy2);
			pts[3] = DibPoint.create(tmpx1, tmpy2);
			DibRgn rgn =  createPolygon(pts,pts.length);
			if(rgn == null) return null;
			return rgn;
		}
	}
	public static DibRgn createPolygon(DibPoint[] input,int num)
	{
		if(num == 0) return null;
		// An open ring gets its first point appended, so num2 counts ring points and edge i always
		// runs from point i to i+1; fewer than three ring points returns null.
		boolean isOpen = !(input[0].x == input[num-1].x && input[0].y == input[num-1].y);
		int num2 = isOpen?num+1:num;
		if(num2 <= 2) return null;
		//some init
		float[] associate = new float[2];
		int[] px = new int[num2];
		int[] py = new int[num2];
		int i,j,k,m;
		for(i=0; i < num; ++i){
			px[i] = input[i].x;
			py[i] = input[i].y;
		}
		if(num2!=num)
		{
			px[i] = input[0].x;
			py[i] = input[0].y;
			i++;
		}
		int minx=0,miny=0, maxx=0,maxy=0;
		for(i=0; i < num2; ++i)
		{
			if(i==0){
				minx = px[i]; miny = py[i];
				maxx = px[i]; maxy = py[i];
			}
			else
			{
				minx = px[i] < minx ? px[i] : minx;
				maxx = px[i] > maxx ? px[i] : maxx;
				miny = py[i] < miny ? py[i] : miny;
				maxy = py[i] > maxy ? py[i] : maxy;
			}
		}
		// Bounds are inclusive, so width and height each add 1.
		DibRgn resultRgn = DibRgn.create(minx, miny, maxx-minx +1, maxy-miny +1);
		if(resultRgn==null) return null;
		int ythis,scanline;
		m = 0;
		int[] binfo = new int[2];
		RgnInner.BorderCal outPtr = RgnInner.BorderCal.create(resultRgn); //用于计算边界加减块
		// Both lists are allocated once and reused on every scanline: resultHsList collects the
		// hits, and hslist2 receives the non-horizontal ones sorted by x.
		HitPos[] resultHsList = new HitPos[3*num2];
		HitPos[] hslist2 = new HitPos[3*num2];
		for(i=0; i < 3 * num2;++i)
		{
			resultHsList[i] = new HitPos();
			hslist2[i] = new HitPos();
		}
		
		// Scans from the region's bottom row up to its top row.
		for(scanline =	resultRgn.getTop()+resultRgn.getHeight()-1; 
				scanline >= resultRgn.getTop(); --scanline)
		{
			for(i=0; i < 3 * num2;++i)
			{
				resultHsList[i].reset();
			}
		//(2) 用最新一条直线与原始边轮廓做相交运算
			//<1.1> horizontal edges: both end points are hits
			for(i=0; i < num2-1; ++i)  //每1条边线
			{
				// A horizontal edge records both endpoints as border hits; these serve only vertex
				// matching below and are never paired into spans.
				if(getHitPosByLine(px[i],px[i+1],py[i],py[i+1],associate,scanline) == 2)
				{
					resultHsList[m].binuse = true;
					resultHsList[m].edgeIndex = i;
					resultHsList[m].crossX = associate[0];
					resultHsList[m].border = true;
					m++;
					
					resultHsList[m].binuse = true;
					resultHsList[m].edgeIndex = i;
					resultHsList[m].crossX = associate[1];
					resultHsList[m].border = true;
					m++;
				}//end of get hit of two side
			}
			// <1.1.2> v关系,本边与下1条边顶点切，如果一上一下，可除之
			// (a.除非一下一上), b.顶点之间切线，可除之
			for(j=0; j < num2-1; ++j)  //每1条边线
			{
				// For a single hit, binfo[0] becomes the edge's far endpoint when the hit sits on
				// a vertex; it stays -1 for an interior crossing, which is recorded once.
				if(getHitPosByLine(px[j],px[j+1],py[j],py[j+1],associate,scanline) == 1)
				{
					binfo[0] = -1;
					if(DibMath.EQUAL_F(associate[0], px[j]) && scanline == py[j])
						binfo[0] = j+1;
					if(DibMath.EQUAL_F(associate[0],px[j+1])  && scanline == py[j+1])
						binfo[0] = j;
					if(binfo[0] == -1)
					{//非顶点
						resultHsList[m].binuse = true;
						resultHsList[m].edgeIndex = j;
						resultHsList[m].crossX = associate[0];
						resultHsList[m].border = false;   //非顶点贡献，都add，不予处理
						m++;
						continue;
					}
					//已找到顶点n,遍列有没顶点m,同线顶点否？
					for(i=0; i < m;++i)
					{
						if(!resultHsList[i].binuse) continue;
						if(DibMath.EQUAL_F(resultHsList[i].crossX,associate[0]) == false)
							continue;
						int v2 = resultHsList[i].edgeIndex;
						if(resultHsList[i].border)  // horizontal edge
						{
							//重复点，只加不减
							if(py[binfo[0]] >= scanline) break;
							resultHsList[m].binuse = true;
							resultHsList[m].badd = true;
							resultHsList[m].edgeIndex = j;
							resultHsList[m].crossX = associate[0];
							resultHsList[m].border = false;
							m++;
							break;
						}else   // vertex of another edge
						{
							binfo[1]=-1;
							if(DibMath.EQUAL_F(resultHsList[i].crossX, px[v2]) && scanline == py[v2])
								binfo[1] = v2+1;
							if(DibMath.EQUAL_F(resultHsList[i].crossX, px[v2+1]) && scanline == py[v2+1])
								binfo[1] = v2;
							// The earlier hit is not at a vertex of its edge, so keep searching.
							if(binfo[1] == -1) continue;
							// 2点同线一下一上,可除
							if(getTowardCountByScanLine(py[j],py[j+1],scanline) !=  
								getTowardCountByScanLine(py[v2],py[v2+1],scanline)) break;
							// Both far ends on the same side: tmpval 0 (both y greater) removes
							// the earlier hit, so the tip counts zero times; tmpval 2 (both
							// smaller) adds a second entry, so it counts twice.
							int tmpval = (py[binfo[0]] < scanline?1:0);
							tmpval += (py[binfo[1]] < scanline?1:0);
							if(tmpval == 0){  //两边都上
								resultHsList[i].binuse = false;
								resultHsList[i].border = false;
							}
							if(tmpval == 2)
							{
								resultHsList[m].binuse = true;
								resultHsList[m].badd = true;
								resultHsList[m].edgeIndex = j;
								resultHsList[m].crossX = associate[0];
								resultHsList[m].border = false;
								m++;
							}
							break;
						}
					}
					// i equals m only when the search ran through without a break: no partner was
					// found, so the vertex hit is recorded on its own.
					if(i == m)  //i loop to end
					{
						//no hit yet,put it into borderHit
						resultHsList[m].binuse = true;
						resultHsList[m].edgeIndex = j;
						resultHsList[m].crossX = associate[0];
						resultHsList[m].border = false;
						m++;
					}
				}
			}// end of get hit Pos
			//(3) orignal - border hit= all brushline,publish resultHsList[bin=true ]
			if(m  == 0) continue;  //no hit pos
			k=0;
			for(;;)
			{
				// Selection sort with -1000000 meaning none found: each pass moves the smallest
				// remaining crossX among live non-border hits into hslist2 and retires it, leaving
				// hslist2 in ascending order.
				ythis = -1000000;
				for(i=0; i < m;++i)
				{
					if(!resultHsList[i].binuse || resultHsList[i].border)
					continue;
					if(ythis==-1000000 || resultHsList[i].crossX < resultHsList[ythis].crossX)
					{
						ythis = i;
					}
				}
				if(ythis == -1000000) break;	
				hslist2[k].create(resultHsList[ythis]);
				k++;
				resultHsList[ythis].binuse = false;
			}
			// Clears the hit count for the next scanline.
			m=0;
			if(k > 1)
			{
				// Sorted crossings pair up as inside spans: hits at 1.0, 5.0, 7.0 and 9.0 fill
				// columns FTOI(1)..FTOI(5) and FTOI(7)..FTOI(9); an odd last hit is left unpaired.
				for(j=0; j < k-1;j+=2)
				{
					if(DibMath.EQUAL_F(hslist2[j].crossX, hslist2[j+1].crossX))
					{
						resultRgn.setTag(DibMath.FTOI(hslist2[j].crossX), scanline, RgnDef.TAG_FILL);
					}
					else
					{
						for(i= DibMath.FTOI(hslist2[j].crossX); i <= DibMath.FTOI(hslist2[j+1].crossX);++i)
							resultRgn.setTag(i, scanline, RgnDef.TAG_FILL);
					}
				}
			}
		}
		//(4)borderPublish
		for(j=0; j < num2-1; j++)
		{
			// The outline is added only after every scanline has been filled.
			RgnBlt.borderLine(resultRgn,px[j],py[j],px[j+1],py[j+1],outPtr);
		}
		RgnInner.BorderCal.dispose(outPtr);
		boolean isRect = false;
		// Four input points forming an axis-aligned rectangle, walked in either direction, mark
		// the region TYPE_RECT; anything else is TYPE_POLYGON.
		if(num == 4)
		{
			isRect = (input[1].x == input[2].x
					  && input[1].y == input[0].y
					  && input[3].x == input[0].x
					  && input[3].y == input[2].y);
			isRect |= (input[3].x == input[2].x
					  && input[3].y == input[0].y
					  && input[1].x == input[0].x
					  && input[1].y == input[2].y);
		}
		if(isRect)
			DibRgn.createInputData(resultRgn, RgnDef.TYPE_RECT, num, input);
		else
			DibRgn.createInputData(resultRgn, RgnDef.TYPE_POLYGON, num, input);
		return resultRgn;
	}
	
	public static DibRgn createCircle(int x1, int y1, int radius)
	{
		// A non-positive radius becomes 1.
		radius = radius <=0 ? 1:radius;
		int i,j;
		float tmpy2;
		float[] associate = new float[2];
		DibRgn  resultRgn = DibRgn.create(x1-radius, y1-radius, 2*radius+1, 2*radius+1);
		if(resultRgn == null) return null;
		RgnInner.BorderCal outPtr = RgnInner.BorderCal.create(resultRgn);
		RgnBlt.borderCircle(resultRgn, x1, y1, radius, outPtr);
		RgnInner.BorderCal.dispose(outPtr);
		// Rows run from +radius to -radius about the centre, each filled between -sqrt(r²-i²) and
		// +sqrt(r²-i²); radius 5 and i=3 give half-width 4, filling x1-4..x1+4.
		for(i=radius; i >= -radius; --i)
		{
			tmpy2 = radius * radius - i * i;
			associate[0] = -(float)Math.sqrt(tmpy2);
			associate[1] = (float)Math.sqrt(tmpy2);
			for(j = DibMath.FTOI(associate[0]); j <= DibMath.FTOI(associate[1]);++j)
			{
				resultRgn.setTag(j+x1, i+y1, RgnDef.TAG_FILL);
			}
		}
		RgnDef.InputData InputPtr= DibRgn.createInputData
				(resultRgn, RgnDef.TYPE_ELLIPSE, 0, null);
		InputPtr.cx = x1;
		InputPtr.cy = y1;
		InputPtr.rx = radius;
		InputPtr.ry = radius;
		return resultRgn;
	}
	public static DibRgn createEllipse_Circle(int x1, int y1,int rx, int ry)
	{	
		// Equal radii go straight to createCircle.
		if(rx == ry) return createCircle(x1,y1,rx);
		int i,j,ret_x,ret_y;
		int maxr = Math.max(rx, ry);
		float ratiox = rx/(maxr+0f);
		float ratioy = ry/(maxr+0f);
		DibRgn resultRgn = DibRgn.create(x1-rx, y1-ry, 2*rx+1, 2*ry+1);
		if(resultRgn == null) return null;
		// Each region-local pixel (j,i) of a circle centred at the origin lies j-maxr from its
		// centre; scaling by the ratio and adding rx or ry moves it into ellipse-local space. For
		// rx=10, ry=5, ratioy is 0.5: circle row 0 maps to (0-10)*0.5+5=0 and row 20 maps to 10,
		// so two circle rows land on one ellipse row and the later write wins.
		DibRgn circleRgn = createCircle(0,0,maxr);
		if(circleRgn == null) return null;
		
		for(i=0;i<circleRgn.getHeight();++i)
		{
			for(j=0; j < circleRgn.getWidth();++j)
			{
				ret_x = DibMath.FTOI((j-maxr)*ratiox + rx);
				ret_y = DibMath.FTOI((i-maxr)*ratioy + ry);
				// Mapped points outside the ellipse region are skipped.
				if(ret_x <0 || ret_x >=resultRgn.getWidth()) continue;
				if(ret_y <0 || ret_y >=resultRgn.getHeight()) continue;
				resultRgn.setInnerTag(ret_x, ret_y,circleRgn.getInnerTag(j, i));
			}
		}
		RgnInner.BorderCal outPtr = RgnInner.BorderCal.create(resultRgn);
		// Circle border entries are mapped with the same scaling and added to the ellipse's
		// BorderCal with their own tags.
		int ncount = circleRgn.getBorderDataNum();
		RgnDef.BorderData[] circle_bd  = circleRgn.getBorderData();
		for(i=0; i< ncount;++i)
		{
			ret_x = DibMath.FTOI((circle_bd[i].x-maxr)*ratiox + rx);
			ret_y = DibMath.FTOI((circle_bd[i].y-maxr)*ratioy + ry);
			if(ret_x <0 || ret_x >=resultRgn.getWidth()) continue;
			if(ret_y <0 || ret_y >=resultRgn.getHeight()) continue;
			outPtr.addInner(ret_x, ret_y, circle_bd[i].tag);
		}
		RgnInner.BorderCal.dispose(outPtr);
		RgnDef.InputData InputPtr= DibRgn.createInputData
				(resultRgn, RgnDef.TYPE_ELLIPSE, 0, null);
		InputPtr.cx = x1;
		InputPtr.cy = y1;
		InputPtr.rx = rx;
		InputPtr.ry = ry;
		
		// The temporary circle is released once copied.
		DibRgn.dispose(circleRgn);
		return resultRgn;
	}
	public static DibRgn createEllipse(int x1, int y1, int rx, int ry)
	{
		// Radii below 1 become 1; equal radii give a circle.
		rx=Math.max(rx,1);
		ry=Math.max(ry,1);
		DibRgn result;
		if(rx==ry)
			result =  createCircle(x1,y1,rx);
		else 
		{
			Math.max(rx,ry);
			result = createEllipse_Circle(x1,y1,rx,ry);
		}
		return result;
	}

	public static DibRgn createRoundRect(int x1, int y1,int rx, int ry, int rr)
	{
		// Half-sizes become at least 4, and the corner radius is kept within 2..min(rx,ry)-2:
		// rx=10, ry=6, rr=9 gives rr=4.
		rx=Math.max(4,rx);
		ry=Math.max(4,ry);
		rr=Math.max(Math.min(Math.min(rx,ry)-2,rr),2);
		
		int tmpx2,tmpy2,i,j,k;
		DibRgn resultRgn = DibRgn.create(x1-rx, y1-ry, 2*rx+1, 2*ry+1);
		if(resultRgn==null) return null;
		RgnInner.BorderCal tmpbc = RgnInner.BorderCal.create(resultRgn);
		// (1) borderLine
		tmpx2 = rx;
		tmpy2 = ry;
		// Four 90-degree arcs of radius rr, centred rr in from each corner and starting at 90, 0,
		// 270 and 180 degrees, are joined by the top, right, bottom and left straight lines.
		RgnBlt.borderArc(resultRgn, x1-(tmpx2-rr), y1-(tmpy2-rr),rr, 90,90, tmpbc);
		RgnBlt.borderLine(resultRgn,x1-(tmpx2-rr),y1-tmpy2,x1+(tmpx2-rr),y1-tmpy2,tmpbc);
		RgnBlt.borderArc(resultRgn,x1+(tmpx2-rr), y1-(tmpy2-rr),rr, 0,90, tmpbc);
		RgnBlt.borderLine(resultRgn,x1+tmpx2,y1-(tmpy2-rr),x1+tmpx2,y1+(tmpy2-rr),tmpbc);
		RgnBlt.borderArc(resultRgn,x1+(tmpx2-rr), y1+(tmpy2-rr),rr, 270,90, tmpbc);
		RgnBlt.borderLine(resultRgn,x1-(tmpx2-rr),y1+tmpy2,x1+(tmpx2-rr),y1+tmpy2,tmpbc);
		RgnBlt.borderArc(resultRgn,x1-(tmpx2-rr), y1+(tmpy2-rr),rr, 180,90, tmpbc);
		RgnBlt.borderLine(resultRgn,x1-tmpx2,y1+(tmpy2-rr),x1-tmpx2,y1-(tmpy2-rr),tmpbc);
		//(2) inPublish, in region-local coordinates
		tmpx2=2*rx; tmpy2=2*ry;
		// A quarter disk about (tmpx2-rr, rr); the test i>=0, k<=0 keeps the quarter toward the
		// top-right corner, and the later loops pick the other corners by sign.
		for(k = -rr; k <= rr;++k)
			for(i=-rr; i <= rr;++i)
				if((i*i+k*k <= rr*rr) && (i>=0 && k<= 0))resultRgn.setInnerTag(i+tmpx2-rr, k+rr, RgnDef.TAG_FILL);
		for(k = -rr; k <= rr;++k)
			for(i=-rr; i <= rr;++i)
				if((i*i+k*k <= rr*rr) && (i<=0 && k<= 0))resultRgn.setInnerTag(i+rr, k+rr, RgnDef.TAG_FILL);
		
		// The top band between the two corner centres, over rows 0..rr.
		for(i=0; i <= rr;++i)
			for(j=rr; j <= tmpx2-rr;++j)
				resultRgn.setInnerTag(j,i, RgnDef.TAG_FILL);
				
		for(k = -rr; k <= rr;++k)
			for(i=-rr; i <= rr;++i)
				if((i*i+k*k <= rr*rr) && (i>=0 && k>= 0))resultRgn.setInnerTag(i+tmpx2-rr, k+tmpy2-rr, RgnDef.TAG_FILL);
		for(k = -rr; k <= rr;++k)
			for(i=-rr; i <= rr;++i)
				if((i*i+k*k <= rr*rr) && (i<=0 && k>= 0))resultRgn.setInnerTag(i+rr, k+tmpy2-rr, RgnDef.TAG_FILL);
		
		for(i=tmpy2-rr; i <= tmpy2;++i)
			for(j=rr; j <= tmpx2-rr;++j)
				resultRgn.setInnerTag(j,i, RgnDef.TAG_FILL);
		
		// The full-width middle band, over rows rr..tmpy2-rr.
		for(i=rr; i <= tmpy2-rr;++i)
			for(j=0; j <= tmpx2;++j)
				resultRgn.setInnerTag(j,i, RgnDef.TAG_FILL);
		
		RgnInner.BorderCal.dispose(tmpbc);
		RgnDef.InputData InputPtr= DibRgn.createInputData
				(resultRgn, RgnDef.TYPE_ROUNDRECT, 0, null);
		InputPtr.cx = x1;
		InputPtr.cy = y1;
		InputPtr.rx = rx;
		InputPtr.ry = ry;
		InputPtr.rr = rr;
		return resultRgn;
	}

	public static DibRgn createBezier(DibPoint[] pts,int nptnumber,boolean balone)
	{
		DibRgn rgn;
		DibPoint[] exportV;
		int nPolypointNumber;
		// DibBezier.genPolyPoint flattens the control points into a polyline, which is filled as a
		// polygon; the temporary point list is disposed right after export.
		DibSmart.Point polyPointV = DibBezier.genPolyPoint(pts, nptnumber, balone);
		if(polyPointV!=null)
		{
			nPolypointNumber= polyPointV.getNum();
			exportV = polyPointV.export();
			rgn = createPolygon(exportV,nPolypointNumber);
			//release the temp
			polyPointV.dispose();
		}else
			rgn = null;
		if(rgn==null) return null;
		// createPolygon has already stored polygon input data, and this call records TYPE_BEZIER
		// with the original control points and the balone flag.
		RgnDef.InputData InputPtr= DibRgn.createInputData
				(rgn, RgnDef.TYPE_BEZIER, nptnumber, pts) ;
		InputPtr.balone = balone;
		return rgn;
	}

	
}
