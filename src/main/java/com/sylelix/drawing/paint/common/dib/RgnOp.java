/*
 * Static operations on DibRgn regions, each a grid of long tags with a left/top origin, border
 * data and the input shape it was built from. The boolean operations fill a temporary grid pixel
 * by pixel from both operands. They then return a copy of an operand when the grid equals it, or
 * pass the grid through DibRgn.dealWith and DibRgn.check. The transforms either resample the tag
 * grid in place (the *Content methods) or rebuild the region from its recorded input shape through
 * RgnShape and dispose the old one, so callers must keep the returned reference. Two import
 * methods build regions from a DibMemory image or a byte mask.
 */
package com.sylelix.drawing.paint.common.dib;

public class RgnOp
{
	/**
	 * Deep-copies a region: bounds, tag data, each border entry and the input shape data. Returns
	 * null when rgn is null or the new region cannot be created.
	 */
	public static DibRgn doCopy(DibRgn rgn)
	{
		if (rgn == null)
			return null;
		
		DibRgn prgn = DibRgn.create(rgn.getLeft(), rgn.getTop(), rgn.getWidth(), rgn.getHeight());
		if (prgn == null)
			return null;		
		
		long[] data = rgn.getData();
		long[] pdata = prgn.getData();		
		// Only getSize() longs are copied, into a grid created with the same width and height.
		System.arraycopy(data, 0, pdata, 0, rgn.getSize());
		
		if (rgn.getBorderDataNum() != 0)
		{
			// Each entry is rebuilt with the BorderData copy constructor, so the copy's border
			// array holds its own objects.
			RgnDef.BorderData[] bdata = new RgnDef.BorderData[rgn.getBorderDataNum()];
			for (int i=0; i<rgn.getBorderDataNum(); i++)
				bdata[i] = new RgnDef.BorderData(rgn.getBorderDataWithSeq(i));
			prgn.setBorderData(rgn.getBorderDataNum(), bdata);
		}
		
		prgn.getInputData().create(rgn.getInputData());
		
		return prgn;
	}
	
	/**
	 * Intersects two regions. When only one operand is null, a copy of the other is returned
	 * rather than an empty result.
	 */
	public static DibRgn	doAnd(DibRgn rgn1, DibRgn rgn2)
	{
		if (rgn1 == null && rgn2 == null)
			return null;		
		if (rgn1 == null)
			return doCopy(rgn2);		
		if (rgn2 == null)
			return doCopy(rgn1);
		
		DibRect bound1 = DibRect.create(rgn1.getBound());
		DibRect bound2 = DibRect.create(rgn2.getBound());
		
		// Disjoint bounds give null. The result grid then spans the rectangle held in bound1 after
		// this call.
		if (DibRect.doIntersect(bound1, bound2) == false)
			return null;
		
		DibRect bound = DibRect.create(bound1);
		
		DibRgn	prgn = DibRgn.create(bound.left, bound.top, bound.right-bound.left, bound.bottom-bound.top);
		if (prgn == null)
			return null;		
		
		for (int j=0; j<prgn.getHeight(); j++)
			for (int i=0; i<prgn.getWidth(); i++)
			{
				long tag1 = rgn1.getTag(prgn.getLeft()+i, prgn.getTop()+j);
				long tag2 = rgn2.getTag(prgn.getLeft()+i, prgn.getTop()+j);
				
				long tag = 0;
				
				// Equal tags are kept, a zero tag on either side clears the pixel, and two
				// different non-zero tags resolve to the larger value.
				if (tag1 == tag2)
					tag = tag1;				
				else if (RgnDef.isZeroTag(tag1) || RgnDef.isZeroTag(tag2))					
					tag = 0;				
				else					
					tag = Math.max(tag1, tag2);
				
				prgn.setInnerTag(i, j, tag);
			}		
		
		DibRgn	retrgn = null;
		
		// When the computed grid matches an operand, the temporary region is disposed and a copy
		// of that operand is returned, which keeps the operand's own border and input data.
		if (DibRgn.isEqual(prgn, rgn1))
		{
			DibRgn.dispose(prgn);
			retrgn = doCopy(rgn1);	
		}
		else if (DibRgn.isEqual(prgn, rgn2))
		{
			DibRgn.dispose(prgn);
			retrgn = doCopy(rgn2);	
		}
		else
		{
			DibRgn.dealWith(prgn, true, false, true, true);
			retrgn = DibRgn.check(prgn);
		}
		
		return retrgn;
	}
	
	/**
	 * Unites two regions over the union of their bounds. A null operand yields a copy of the
	 * other, and null is returned when DibRect.doUnion fails.
	 */
	public static DibRgn doUnion(DibRgn rgn1, DibRgn rgn2)
	{
		if (rgn1 == null && rgn2 == null)
			return null;		
		if (rgn1 == null)
			return doCopy(rgn2);		
		if (rgn2 == null)
			return doCopy(rgn1);
		
		DibRect bound1 = DibRect.create(rgn1.getBound());
		DibRect bound2 = DibRect.create(rgn2.getBound());
		
		DibRect bound = DibRect.create(bound1);
		if (DibRect.doUnion(bound, bound2) == false)
			return null;
		
		DibRgn	prgn = DibRgn.create(bound.left, bound.top, bound.right-bound.left, bound.bottom-bound.top);
		if (prgn == null)
			return null;
		
		for (int j=0; j<prgn.getHeight(); j++)
			for (int i=0; i<prgn.getWidth(); i++)
			{
				long tag1 = 0;
				// Points outside an operand are skipped by hittest and count as tag 0, since the
				// union grid can extend past either operand.
				if (rgn1.hittest(prgn.getLeft()+i, prgn.getTop()+j))
					tag1 = rgn1.getTag(prgn.getLeft()+i, prgn.getTop()+j);
					
				long tag2 = 0;
				if (rgn2.hittest(prgn.getLeft()+i, prgn.getTop()+j))
					tag2 = rgn2.getTag(prgn.getLeft()+i, prgn.getTop()+j);
				
				long tag = 0;
				
				if (RgnDef.isZeroTag(tag1) || RgnDef.isZeroTag(tag2))
					tag = 0;					
				
				// Equal tags are kept. If exactly one side is zero, the other side's tag is used,
				// and two different non-zero tags resolve to the smaller value. Example: tag1 = 0
				// and tag2 = TAG_FILL gives TAG_FILL.
				if (tag1 == tag2)
					tag = tag1;
				else
				{
					if (RgnDef.isZeroTag(tag1))
						tag = tag2;					
					else if (RgnDef.isZeroTag(tag2))
						tag = tag1;					
					else
					{
						tag = Math.min(tag1, tag2);
					}
				}
				
				prgn.setInnerTag(i, j, tag);
			}		
		
		DibRgn	retrgn = null;
		
		if (DibRgn.isEqual(prgn, rgn1))
		{
			DibRgn.dispose(prgn);
			retrgn = doCopy(rgn1);	
		}
		else if (DibRgn.isEqual(prgn, rgn2))
		{
			DibRgn.dispose(prgn);
			retrgn = doCopy(rgn2);	
		}
		else if (DibRect.isIntersect(bound1, bound2) == false)
		{		
			RgnInner.BorderCal bcal = RgnInner.BorderCal.create(prgn);
			
			RgnDef.BorderData[] bdata1 = rgn1.getBorderData();	
			for (int i=0; i<rgn1.getBorderDataNum(); i++)
				bcal.addInner(
						bdata1[i].x+rgn1.getLeft()-prgn.getLeft(),
						bdata1[i].y+rgn1.getTop()-prgn.getTop(),
						bdata1[i].tag);
			
			RgnDef.BorderData[] bdata2 = rgn2.getBorderData();
			for (int i=0; i<rgn2.getBorderDataNum(); i++)
				bcal.addInner(
						bdata2[i].x+rgn2.getLeft()-prgn.getLeft(),
						bdata2[i].y+rgn2.getTop()-prgn.getTop(),
						bdata2[i].tag);
			
			RgnInner.BorderCal.dispose(bcal);
			DibRgn.dealWith(prgn, false, false, false, true);
			
			retrgn = DibRgn.check(prgn);
		}
		else
		{
			DibRgn.dealWith(prgn, true, false, true, true);
			retrgn = DibRgn.check(prgn);
		}
		
		return retrgn;
	}
	
	/**
	 * Subtracts rgn2 from rgn1. Only a null rgn1 gives null, and a null rgn2 or disjoint bounds
	 * give a copy of rgn1.
	 */
	public static DibRgn doSub(DibRgn rgn1, DibRgn rgn2)
	{
		if (rgn1 == null && rgn2 == null)
			return null;		
		if (rgn1 == null)
			return null;		
		if (rgn2 == null)
			return doCopy(rgn1);
		
		DibRect bound1 = DibRect.create(rgn1.getBound());
		DibRect bound2 = DibRect.create(rgn2.getBound());
		
		if (DibRect.isIntersect(bound1, bound2) == false)
			return doCopy(rgn1);
		
		DibRect bound = DibRect.create(bound1);
		
		DibRgn	prgn = DibRgn.create(bound.left, bound.top, bound.right-bound.left, bound.bottom-bound.top);
		if (prgn == null)
			return null;
		
		for (int j=0; j<prgn.getHeight(); j++)		
			for (int i=0; i<prgn.getWidth(); i++)
			{
				long tag1 = 0;
				
				if (rgn1.hittest(prgn.getLeft()+i, prgn.getTop()+j))
					tag1 = rgn1.getTag(prgn.getLeft()+i, prgn.getTop()+j);
					
				long tag2 = 0;
				
				if (rgn2.hittest(prgn.getLeft()+i, prgn.getTop()+j))
					tag2 = rgn2.getTag(prgn.getLeft()+i, prgn.getTop()+j);
				
				long tag = 0;
				
				// Net effect of the branches: a pixel keeps rgn1's tag only where rgn2's tag is
				// zero, and otherwise stays 0.
				if (RgnDef.isZeroTag(tag1))
					tag = tag1;					
				else if (RgnDef.isFillTag(tag1))
				{
					if (RgnDef.isZeroTag(tag2))
						tag = tag1;						
				}
				else if (RgnDef.isZeroTag(tag2))
					tag = tag1;
				
				prgn.setInnerTag(i, j, tag);
			}		
		
		DibRgn	retrgn = null;
		
		// Only rgn1 is compared, since nothing can be added to it by subtraction.
		if (DibRgn.isEqual(prgn, rgn1))
		{
			DibRgn.dispose(prgn);
			retrgn = doCopy(rgn1);	
		}
		else
		{
			DibRgn.dealWith(prgn, true, false, true, true);
			retrgn = DibRgn.check(prgn);
		}
		
		return retrgn;
	}
	
	/**
	 * Moves the region by (dx, dy) by changing its origin and its input shape points. The tag grid
	 * and border data are not touched.
	 */
	public static void	offset(DibRgn rgn, int dx, int dy)
	{
		if (rgn == null)
			return;
		
		rgn.setLeft(rgn.getLeft()+dx);
		rgn.setTop(rgn.getTop()+dy);
		rgn.getInputData().offset(dx, dy);
	}
	
	/**
	 * Moves the origin to (x, y) by offsetting by the difference. Example: left 5 and x 20 gives
	 * dx 15.
	 */
	public static void moveTo(DibRgn rgn, int x, int y)
	{
		if (rgn == null)
			return;
		
		offset(rgn, x-rgn.getLeft(), y-rgn.getTop());
	}
	
	/**
	 * Trims empty rows and columns. With keepcenter, the smaller margin is cut from both opposite
	 * sides so the center stays put. Example: width 10 with content in columns 2..5 gives a margin
	 * of min(2,4)=2 and a new width of 6.
	 */
	public static void cutBlank(DibRgn rgn, boolean keepcenter)
	{
		if (rgn == null)
			return;
		
		// The sentinels lie outside the grid, so a region with no non-zero tag ends with a width
		// of at most 0 and returns unchanged. Example: width 10, all zero: left 11, right 0, width
		// -11.
		int left   = rgn.getWidth()+1;
		int top    = rgn.getHeight()+1;
		int right  = -1;
		int bottom = -1;
		
		for (int i=0; i<rgn.getHeight(); i++)
			for (int j=0; j<rgn.getWidth(); j++)
			{
				long tag = rgn.getInnerTag(j, i);
				
				if (RgnDef.isZeroTag(tag))
					continue;
				
				if (j < left)
					left = j;
				if (j > right)
					right = j;
				if (i < top)
					top = i;
				if (i > bottom)
					bottom = i;
			}
		
		// Turns the last non-zero column and row into exclusive bounds.
		right += 1;
		bottom += 1;
		
		int width  = right-left;
		int height = bottom-top;
		
		// keep the region centred: trim the same margin on both sides
		if (keepcenter)
		{
			// Each margin becomes the smaller of the two opposite blank margins, so the same
			// amount is cut from both sides.
			left = Math.min(left, rgn.getWidth()-right);
			top = Math.min(top, rgn.getHeight()-bottom);
			
			width  = rgn.getWidth()-(left*2);
			height = rgn.getHeight()-(top*2);	
		}
		
		if (width <= 0 || height <= 0)		
			return;
		
		if (width != rgn.getWidth() || height != rgn.getHeight())
		{
			long[]	data = DibRgn.createData(width, height);
			if (data == null)
				return;			
			
			for (int j=0; j<height; j++)
				for (int i=0; i<width; i++)
				{
					int sy = top+j;
					int sx = left+i;
					
					data[j*width+i] = rgn.getInnerTag(sx, sy);
				}			
			
			// The origin moves by the cut margin so the content keeps its position on the canvas.
			rgn.setLeft(rgn.getLeft()+left);
			rgn.setTop(rgn.getTop()+top);
			rgn.setWidth(width);
			rgn.setHeight(height);
			
			DibRgn.replaceData(rgn, data);
			
			// Border coordinates are relative to the grid, so they shift back by the amount
			// trimmed from the left and top.
			RgnInner.BorderCal.offset(rgn, -left, -top);
			
			DibRgn.dealWith(rgn, false, false, false, true);
		}
	}
	
	/**
	 * Rotates the tag grid by n degrees about its center using nearest-pixel sampling, then trims
	 * blank margins symmetrically.
	 */
	public static void rotateContent(DibRgn rgn, int n)
	{	
		if (rgn == null)
			return;
		
		float[] _x = new float[4];
		float[] _y = new float[4];
		float[] dx = new float[2];
		float[] dy = new float[2];
		
		// n is converted by DibMath.angle180ToPai into the angle form used with Math.cos and
		// Math.sin below.
		float	pai = DibMath.angle180ToPai(n);
		
		int xMin=0;
		int xMax=0;
		int yMin=0;
		int yMax=0;
		
		int ax=0;
		int ay=0;		

		// bounding box of the rotated corners
		for (int i=0; i<4; i++)
		{			
			// Corners are taken relative to the grid center. y is negated before computing the
			// angle and after rotating it back, because grid rows grow downward.
			switch(i)
			{
			case 0:
				ax = -rgn.getWidth()/2;
				ay = -rgn.getHeight()/2;			
				break;
			case 1:
				ax = rgn.getWidth()/2;
				ay = -rgn.getHeight()/2;			
				break;
			case 2:
				ax = -rgn.getWidth()/2;
				ay = rgn.getHeight()/2;			
				break;
			case 3:
				ax = rgn.getWidth()/2;
				ay = rgn.getHeight()/2;			
				break;
			}
			
			
			float len  = (float)Math.sqrt((float)ax*ax+(float)ay*ay);
			float ang  = DibMath.angleByXY(ax, -ay)+pai;
			
			int   x    = (int)(len*Math.cos(ang));
			int   y    = -(int)(len*Math.sin(ang));
			
			if (i == 0)
			{
				xMin = xMax = x;
				yMin = yMax = y;
			}
			else
			{
				if (x < xMin)
					xMin = x;
				if (x > xMax)
					xMax = x;
				if (y < yMin)
					yMin = y;
				if (y > yMax)
					yMax = y;
			}
		}
		
		// cx and cy are the width and height of the box enclosing the rotated corners, and they
		// become the new grid size.
		int	cx = xMax-xMin;
		int	cy = yMax-yMin;
		
		if (cx <= 0 || cy <= 0)
			return;
		
		// The new box is centered on the old center. Example: left 100, width 10, cx 4 gives left
		// 100 + 5 - 2 = 103.
		int left = rgn.getLeft()+rgn.getWidth()/2-cx/2;
		int top  = rgn.getTop()+rgn.getHeight()/2-cy/2;
		
		long[] data = DibRgn.createData(cx, cy);
		if (data == null)
			return;
		
		// source positions of the new corners, rotated back
		for (int i=0; i<4; i++)
		{
			switch(i)
			{
			case 0:
				ax = -cx/2;
				ay = -cy/2;			
				break;
			case 1:
				ax = cx/2;
				ay = -cy/2;			
				break;
			case 2:
				ax = -cx/2;
				ay = cy/2;
				break;
			case 3:
				ax = cx/2;
				ay = cy/2;
				break;
			}
			
			float len  = (float)Math.sqrt((float)ax*ax+(float)ay*ay);
			float ang  = DibMath.angleByXY(ax, -ay)-pai;
			
			_x[i] = (float)(len*Math.cos(ang))+rgn.getWidth()/2;
			_y[i] = -(float)(len*Math.sin(ang))+rgn.getHeight()/2;
		}
		
		// The first pair is the source step per output column (corner 0 to corner 1). The second
		// pair is the step per output row, measured down the right edge from corner 1 to corner 3.
		dx[0] = (_x[1]-_x[0])/cx;
		dy[0] = (_y[1]-_y[0])/cx;
		
		dx[1] = (_x[3]-_x[1])/cy;
		dy[1] = (_y[3]-_y[1])/cy;
		
		float x = _x[0];
		float y = _y[0];
		
		for (int j=0; j<cy; j++)
		{
			float sx = x;
			float sy = y;
			
			for (int i=0; i<cx; i++)
			{
				// Adding 0.5 before the int cast rounds the source position to the nearest pixel.
				long tag = rgn.getTag((int)(rgn.getLeft()+sx+0.5f), (int)(rgn.getTop()+sy+0.5f));
				
				// Only non-zero tags are written, so pixels whose source is empty keep the value
				// the new data array was created with.
				if (RgnDef.isZeroTag(tag) == false)
					data[j*cx+i] = tag;
				
				sx += dx[0];
				sy += dy[0];
			}
			
			x += dx[1];
			y += dy[1];
		}		
		
		rgn.setLeft(left);
		rgn.setTop(top);
		rgn.setWidth(cx);
		rgn.setHeight(cy);
		
		DibRgn.replaceData(rgn, data);
		
		// The rotated box is larger than the content for most angles, so blank margins are cut
		// while keeping the center.
		cutBlank(rgn, true);
		DibRgn.dealWith(rgn, true, true, true, true);
	}
	
	/**
	 * Rotates the tag grid by a quarter turn, swapping width and height and keeping the center.
	 */
	public static void rotate90Content(DibRgn rgn)
	{		
		if (rgn == null)
			return;
		
		int cx = rgn.getHeight();
		int cy = rgn.getWidth();
		
		int left = rgn.getLeft()+rgn.getWidth()/2-cx/2;
		int top = rgn.getTop()+rgn.getHeight()/2-cy/2;
		
		long[] data = DibRgn.createData(cx, cy);
		if (data == null)
			return;
		
		// Output row i reads source column width-1-i from top to bottom. Example: width 3, height
		// 2: output row 0 is source column 2.
		for (int i=0; i<cy; i++)
		{
			int sx = rgn.getWidth()-1-i;
			int sy = 0;
			
			for (int j=0; j<cx; j++)
			{
				data[i*cx+j] = rgn.getInnerTag(sx, sy);
				sy ++;
			}
		}
		
		rgn.setLeft(left);
		rgn.setTop(top);
		rgn.setWidth(cx);
		rgn.setHeight(cy);
		
		DibRgn.replaceData(rgn, data);
		DibRgn.dealWith(rgn, false, false, true, true);	
	}
	
	/**
	 * Quarter-turn rotation. Raster, polygon and bezier regions are rotated in place, while rect,
	 * ellipse and round-rect regions are rebuilt. A rebuilt region replaces the argument, which is
	 * disposed, and an unknown type returns null.
	 */
	public static DibRgn rotate90(DibRgn rgn)
	{
		if (rgn == null)
			return rgn;
		
		RgnDef.InputData	input = rgn.getInputData();

		switch(input.type)
		{
		case RgnDef.TYPE_NONE:
		case RgnDef.TYPE_POLYGON:
		case RgnDef.TYPE_BEZIER:
			{
				rotate90Content(rgn);
			}
			break;
		case RgnDef.TYPE_RECT:
			{
				int cx = rgn.getLeft()+rgn.getWidth()/2;
				int cy = rgn.getTop()+rgn.getHeight()/2;
				
				
				for (int i=0; i<input.np; i++)
				{
					int x = input.p[i].x;
					int y = input.p[i].y;
					
					// Each input point is turned a quarter about the center. Example: center
					// (10,10) and point (12,10) become (10,12). The points are changed in place
					// before the polygon is built.
					input.p[i].x = cx-(y-cy);
					input.p[i].y = cy+(x-cx);
				}
				
				DibRgn prgn = RgnShape.createPolygon(input.p, input.np);
				
				// The new polygon is moved so its center lands on the old center.
				cx = cx-prgn.getWidth()/2;
				cy = cy-prgn.getHeight()/2;
				
				moveTo(prgn, cx, cy);
				
				DibRgn.dispose(rgn);
				rgn = prgn;
			}
			break;
		case RgnDef.TYPE_ELLIPSE:
			{
				// A quarter turn of an ellipse or round rect about its own center only swaps the x
				// and y radii.
				DibRgn prgn = RgnShape.createEllipse(input.cx, input.cy, input.ry, input.rx);				
				
				DibRgn.dispose(rgn);
				rgn = prgn;
			}
			break;
		case RgnDef.TYPE_ROUNDRECT:
			{
				DibRgn prgn = RgnShape.createRoundRect(input.cx, input.cy, input.ry, input.rx, input.rr);				
				
				DibRgn.dispose(rgn);
				rgn = prgn;
			}
			break;
		default:
			rgn = null;
		}
		
		return rgn;
	}
	
	/**
	 * A rotation of exactly 90 uses the shape-aware path. Any other angle resamples the grid in
	 * place and returns the same region.
	 */
	public static DibRgn rotate(DibRgn rgn, int n)
	{
		if (rgn == null)
			return null;
		
		if (n == 90)		
			return rotate90(rgn);
				
		rotateContent(rgn, n);
		
		return rgn;
	}
	
	/**
	 * Resamples the tag grid to cx by cy, centered on the old center. Non-positive sizes are
	 * ignored.
	 */
	public static void	scaleContent(DibRgn rgn, int cx, int cy)
	{	
		if (rgn == null)
			return;
		
		if (cx <= 0 || cy <= 0)
			return;
		
		long[] data = DibRgn.createData(cx, cy);
		if (data == null)
			return;
		
		int left = 0;
		int top = 0;
		
		left = rgn.getLeft()+(rgn.getWidth()-cx)/2;		
		top = rgn.getTop()+(rgn.getHeight()-cy)/2;
			
		// Per-axis scale factors. Each output offset from the center is divided by them to find
		// the source pixel. Example: width 10 to cx 20 gives dx 2, and i = -10 samples source
		// column -5 + 5 = 0.
		float dx = (float)cx/(float)rgn.getWidth();
		float dy = (float)cy/(float)rgn.getHeight();
		
		for (int i=-cx/2; i<cx/2; i++)
			for (int j=-cy/2; j<cy/2; j++)
			{
				long tag = rgn.getTag((int)(i/dx)+rgn.getWidth()/2+rgn.getLeft(),
						(int)(j/dy)+rgn.getHeight()/2+rgn.getTop());
								
				if (RgnDef.isZeroTag(tag) == false)
				{
					int ax = cx/2+i;
					int ay = cy/2+j;
					
					// Output pixels outside the new grid are skipped.
					if (ax < 0 || ax >= cx || ay < 0 || ay >= cy)
						continue;
					
					data[ay*cx+ax] = tag;
				}
			}
		
		rgn.setLeft(left);
		rgn.setTop(top);
		rgn.setWidth(cx);
		rgn.setHeight(cy);
		
		DibRgn.replaceData(rgn, data);	
		DibRgn.dealWith(rgn, true, true, true, true);
	}
	
	/**
	 * Scales a region to cx by cy. Raster, polygon and bezier regions are resampled in place,
	 * while ellipse, round-rect and rect regions are rebuilt from their input shape and the
	 * argument is disposed. An unknown type returns null.
	 */
	public static DibRgn scale(DibRgn rgn, int cx, int cy)
	{	
		if (rgn == null)
			return rgn;
		
		if (cx <= 0 || cy <= 0)
			return rgn;
		
		RgnDef.InputData	input = rgn.getInputData();
		
		float	dx = (float)cx/(float)rgn.getWidth();
		float	dy = (float)cy/(float)rgn.getHeight();
		
		switch(input.type)
		{
		case RgnDef.TYPE_NONE:
		case RgnDef.TYPE_POLYGON:
		case RgnDef.TYPE_BEZIER:
			{
				scaleContent(rgn, cx, cy);				
			}
			break;
		case RgnDef.TYPE_ELLIPSE:
			{
				// Radii scale per axis. The round-rect corner radius uses the smaller factor.
				// Example: 100x50 to 200x150 gives dx 2, dy 3, and the corner radius doubles.
				DibRgn prgn = RgnShape.createEllipse(input.cx, input.cy, 
							(int)(dx*input.rx), (int)(dy*input.ry));				
				
				DibRgn.dispose(rgn);
				rgn = prgn;
			}
			break;
		case RgnDef.TYPE_ROUNDRECT:
			{
				DibRgn prgn = RgnShape.createRoundRect(input.cx, input.cy, 
						(int)(dx*input.rx), 
						(int)(dy*input.ry), 
						(int)(Math.min(dx,dy)*input.rr));				
				
				DibRgn.dispose(rgn);
				rgn = prgn;
			}
			break;
		case RgnDef.TYPE_RECT:
			{
				// The rebuilt rectangle is centered on the old center, as in scaleContent.
				int left = rgn.getLeft()+(rgn.getWidth()-cx)/2;		
				int top = rgn.getTop()+(rgn.getHeight()-cy)/2;
				
				DibRgn prgn = RgnShape.createRect(left, top, left+cx, top+cy); 
				
				DibRgn.dispose(rgn);
				rgn = prgn;
			}
			break;
		default:
			rgn = null;
		}
		
		return rgn;
	}

	/**
	 * Mirrors the tag grid left to right (column j goes to width-1-j), then mirrors the border
	 * data to match.
	 */
	public static void horFlipContent(DibRgn rgn)
	{
		if (rgn == null)
			return;
		
		int width = rgn.getWidth();
		int height = rgn.getHeight();
		
		long[] data = DibRgn.createData(width, height);
		if (data == null)
			return;
		
		for (int i=0; i<height; i++)
			for (int j=0; j<width; j++)
				data[(i*width+(width-1-j))] = rgn.getInnerTag(j, i);
		
		DibRgn.replaceData(rgn, data);
		
		RgnInner.BorderCal.horFlip(rgn);
	}
	
	/**
	 * Horizontal flip. Raster regions are mirrored in place. Polygon and bezier regions are
	 * rebuilt from their mirrored points and the argument is disposed. Any other type is returned
	 * unchanged.
	 */
	public static DibRgn horFlip(DibRgn rgn)
	{	
		if (rgn == null)
			return rgn;
		
		RgnDef.InputData	input = rgn.getInputData();

		switch(input.type)
		{
		case RgnDef.TYPE_NONE:
			{
				horFlipContent(rgn);
			}			
			break;
		case RgnDef.TYPE_POLYGON:
		case RgnDef.TYPE_BEZIER:
			{
				int cx = rgn.getLeft()+rgn.getWidth()/2;
				int cy = rgn.getTop()+rgn.getHeight()/2;
				
				for (int i=0; i<input.np; i++)				
					input.p[i].x = (cx*2-(input.p[i].x));
				
				DibRgn nrgn = null;
				
				if (input.type == RgnDef.TYPE_POLYGON)
					nrgn = RgnShape.createPolygon(input.p, input.np);
				else
					nrgn = RgnShape.createBezier(input.p, input.np, input.balone);
				
				DibRgn.dispose(rgn);
				
				// The rebuilt shape is moved so its center matches the old center.
				cx = cx-nrgn.getWidth()/2;
				cy = cy-nrgn.getHeight()/2;
				
				moveTo(nrgn, cx, cy);
				
				rgn = nrgn;
			}
			break;
		}
		
		return rgn;
	}
	
	/**
	 * Mirrors the tag grid top to bottom (row i goes to height-1-i), then mirrors the border data
	 * to match.
	 */
	public static void verFlipContent(DibRgn rgn)
	{
		if (rgn == null)
			return;
		
		int width = rgn.getWidth();
		int height = rgn.getHeight();
		
		long[] data = DibRgn.createData(width, height);
		if (data == null)
			return;
		
		for (int i=0; i<height; i++)
			for (int j=0; j<width; j++)
				data[((height-1-i)*width+j)] = rgn.getInnerTag(j, i);
		
		DibRgn.replaceData(rgn, data);
		
		RgnInner.BorderCal.verFlip(rgn);
	}
	
	/**
	 * Vertical flip, with the same per-type handling as horFlip but reflecting y about the center
	 * row.
	 */
	public static DibRgn verFlip(DibRgn rgn)
	{
		if (rgn == null)
			return rgn;
		
		RgnDef.InputData	input = rgn.getInputData();

		switch(input.type)
		{
		case RgnDef.TYPE_NONE:
			{
				verFlipContent(rgn);
			}			
			break;
		case RgnDef.TYPE_POLYGON:
		case RgnDef.TYPE_BEZIER:
			{
				int cx = rgn.getLeft()+rgn.getWidth()/2;
				int cy = rgn.getTop()+rgn.getHeight()/2;
				
				for (int i=0; i<input.np; i++) 
					input.p[i].y = (cy*2-(input.p[i].y));
				
				DibRgn nrgn = null;
				
				if (input.type == RgnDef.TYPE_POLYGON)
					nrgn = RgnShape.createPolygon(input.p, input.np);
				else
					nrgn = RgnShape.createBezier(input.p, input.np, input.balone);
				
				DibRgn.dispose(rgn);
				
				cx = cx-nrgn.getWidth()/2;
				cy = cy-nrgn.getHeight()/2;
				
				moveTo(nrgn, cx, cy);
				
				rgn = nrgn;
			}
			break;
		}
		
		return rgn;
	}
	
	/**
	 * Builds a region at (0,0) the size of the image. Black pixels give tag 0 and white pixels
	 * give TAG_FILL. Any other color, and white on the outermost ring of pixels, gets a border
	 * tag.
	 */
	public static DibRgn	importDib(DibMemory dib)
	{		
		
		RgnDef.BorderEquip bequip = DibEnv.getEquipBuf();
		
		if (dib == null)
			return null;
		
		DibRgn	prgn = DibRgn.create(0, 0, dib.getWidth(), dib.getHeight());
		
		int	black = DibColor.systemBlack();
		int white = DibColor.systemWhite();
		
		if (prgn == null)
			return null;
		
		for (int j=0; j<prgn.getHeight(); j++)
		{			
			for (int i=0; i<prgn.getWidth(); i++)
			{
				int	color = dib.getPixel(i, j, true);
				
				long tag = 0;
				
				boolean entry = false;
				
				if (color == black)
					entry = false;			
				else if (color == white)
				{
					tag = RgnDef.TAG_FILL;
					if (i == 0 || i == prgn.getWidth()-1 || j == 0 || j == prgn.getHeight()-1)
						entry = true;					
					else
						entry = false;
				}
				else
					entry = true;
				
				if (entry)
				{
					// The equip buffer is shared and reused for each border pixel, so it is reset
					// before its fields are set.
					bequip.reset();
					bequip.skind = RgnDef.SKIND_ALPHA;			
					bequip.val = 1.0f;			
					
					tag = RgnBlt.borderEquip(bequip);
				}
				
				prgn.setInnerTag(i, j, tag);
			}
		}	
		
		DibRgn.dealWith(prgn, true, true, true, true);
		return DibRgn.check(prgn);
	}
	
	/**
	 * Builds a region from a row-major byte mask in which 1 marks a filled pixel. b must hold at
	 * least width*height bytes, or the read throws.
	 */
	public static DibRgn importData(byte[] b, int width, int height)
	{
		if (b == null)
			return null;
		
		DibRgn	prgn = DibRgn.create(0, 0, width, height);
		if (prgn == null)
			return null;
		
		boolean changed = false;
		
		for (int i=0; i<height; i++)
			for (int j=0; j<width; j++)
				if (b[i*width+j] == 1)
				{
					prgn.setInnerTag(j, i, RgnDef.TAG_FILL);
					changed = true;
				}
		
		// A mask with no 1 bytes disposes the grid and returns null.
		if (changed == false)
		{
			DibRgn.dispose(prgn);
			return null;
		}
		
		// The grid is trimmed to the filled area, so the result's origin may move away from (0,0).
		cutBlank(prgn, false);	
		DibRgn.dealWith(prgn, true, false, true, true);
		
		return DibRgn.check(prgn);
	}
}
