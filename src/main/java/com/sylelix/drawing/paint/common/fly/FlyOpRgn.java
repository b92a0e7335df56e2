/*
 * Holds a floating copy of image pixels, and optionally a region, that the user can move, scale
 * and rotate before it is drawn back into the current layer. begin copies the source pixels into a
 * private DibMemory in view pixels, using the whole image or the bound of an "in" region. It also
 * records the content's view center, and syncMatrix then sets up the floating matrix from that
 * center and the memory size. A nested gesture subclass registered with the parent's gesture
 * handler exposes this matrix, so multi-touch gestures transform it. end draws the memory into the
 * current layer and clears, cancel only clears, and drawCanvas renders the content and region
 * outline in between.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibMemory;
import com.sylelix.drawing.paint.common.dib.DibPoint;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.RgnDef;
import com.sylelix.drawing.paint.common.dib.RgnOp;
import com.sylelix.drawing.paint.common.dib.RgnShape;

public class FlyOpRgn {
	///////////////////////////////////////////////////////////////////
	// data
	///////////////////////////////////////////////////////////////////
	private DrawView m_parent;
	
	/**
	 * True only between a successful begin and the next clear; while false the memory is null, and
	 * hit testing, offsets and drawing return early.
	 */
	private boolean m_bvalid;
	private DibRgn m_rgn; // view region
	private DibMemory m_dibmem; // view memory
	/**
	 * Center of the floating content in view pixels, set by begin and fed into the matrix by
	 * syncMatrix.
	 */
	private int m_cx,m_cy; // view center x,y
	
	/**
	 * Matrix of the floating content itself, kept apart from the file's view matrix; this is the
	 * matrix the gestures change.
	 */
	private FlyMatrix m_fmatrix;

	///////////////////////////////////////////////////////////////////
	// region change
	///////////////////////////////////////////////////////////////////
	public static DibRgn rgnChange(FlyMatrix fmatrix,DibRgn rgn)
	{
		// Maps a region from image to view coordinates and returns the region to use from then on,
		// which may be a new object. The parameter path disposes the region it is given and
		// returns a replacement, so callers must store the result, as begin does. A null region
		// gives null.
		int type;
		if(rgn==null)
			return null;
		// fast path
		if(fmatrix.isSimple()) {
			// With a simple matrix only the origin changes: the top-left corner is mapped and the
			// region is moved there in place, keeping its mask as it is.
			DibPoint pt=fmatrix.fromDibToViewPoint(rgn.getLeft(),rgn.getTop());
			RgnOp.moveTo(rgn,pt.x,pt.y);
			return rgn;
		}
		// change
		type=rgn.getInputData().type;
		// Type 0 is resampled in place. Rotated ellipses and round rects are also resampled,
		// because createEllipse and createRoundRect take only a center and radii, with no angle.
		// Other shapes are rebuilt from their stored points or radii, and unknown types come back
		// unchanged.
		switch(type) {
		default: break;
		case 0:
			rgnChangeContent(fmatrix,rgn);
			break;
		case 1:
		case 2:
			// polygon
			rgn=rgnChangePara(fmatrix,rgn);
			break;
		case 3:
		case 4:
			// ellipse, round rect
			if(fmatrix.isRotate())
				rgnChangeContent(fmatrix,rgn);
			else
				rgn=rgnChangePara(fmatrix,rgn);
			break;
		case 5:
			// bezier
			rgn=rgnChangePara(fmatrix,rgn);
			break;
		}
		return rgn;
	}
	
	// change the content
	public static boolean rgnChangeContent(FlyMatrix fmatrix,DibRgn rgn)
	{
		// Resamples the region mask into view space. For each pixel of the mapped bounding rect,
		// the code maps back to image coordinates and copies the tag found there, so scaling up
		// leaves no gaps. Returns false and leaves the region untouched for null, an empty mapped
		// bound or a failed allocation.
		long[] ldata;
		int left,top,width,height;
		DibRect rcView;
		if(rgn==null)
			return false;
			
		// change rect
		rcView=DibRect.create(rgn.getBound());
		fmatrix.fromDibToViewRect(rcView);
		left=rcView.left;
		top=rcView.top;
		width=rcView.right-rcView.left;
		height=rcView.bottom-rcView.top;
		// A bound that maps to zero or negative width or height is rejected before width*height
		// tags are allocated.
		if(width<=0||height<=0)
			return false;
		
		// create data
		ldata=DibRgn.createData(width,height);
		if(ldata==null)
			return false;
			
		// cover image
		DibPoint ptmp;
		int ox,oy;
		long ch;
		int i,j;
		for(j=0;j<height;j++) {
			for(i=0;i<width;i++) {
				ptmp=fmatrix.fromViewToDibPoint(left+i,top+j);
				ox=ptmp.x;
				oy=ptmp.y;
				// Points that fall outside the region or on a zero tag leave that entry as
				// createData made it.
				if(!rgn.hittest(ox,oy))
					continue;
				ch=rgn.getTag(ox,oy);
				if(RgnDef.isZeroTag(ch))
					continue;
				// covered
				ldata[j*width+i]=ch;
			}
		}

		// change region
		rgn.setLeft(left);
		rgn.setTop(top);
		rgn.setWidth(width);
		rgn.setHeight(height);
		DibRgn.replaceData(rgn,ldata);

		// deal with
		RgnOp.cutBlank(rgn,true);
		DibRgn.dealWith(rgn,true,true,true,true);
		return true;
	}
	
	// change the parameter
	public static DibRgn rgnChangePara(FlyMatrix fmatrix,DibRgn rgn)
	{
		// Rebuilds a shape region in view space from its stored input data. Points are mapped
		// through the matrix; for ellipses and round rects the center is mapped and each radius is
		// multiplied by the scale and truncated, e.g. rx 10 gives 15 at scale 1.5 and 2 at scale
		// 0.25. On success the old region is disposed and the new one returned; otherwise the old
		// region is returned as is.
		DibRgn rgnNew;
		RgnDef.InputData ild;
		int i;
		int np;
		DibPoint[] ptmp;
		float scl;
		if(rgn==null)
			return null;

		// copy
		ild=rgn.getInputData();
		rgnNew=null;
		np=ild.np;
		// The mapped points are written into the input data's own ptmp array, overwriting it,
		// while the source points p stay in image coordinates.
		ptmp=ild.ptmp;
		scl=fmatrix.getScale();
		
		// copy point
		DibPoint ptmp2;
		if(np>0) {
			for(i=0;i<np;i++) {
				ptmp2=fmatrix.fromDibToViewPoint(ild.p[i].x,ild.p[i].y);
				ptmp[i].x=ptmp2.x;
				ptmp[i].y=ptmp2.y;
			}
		}

		// rgn check
		switch(ild.type) {
		default: break;
		case 1:
		case 2:
			rgnNew=RgnShape.createPolygon(ptmp,np);
			break;
		case 4:
			ptmp2=fmatrix.fromDibToViewPoint(ild.cx,ild.cy);
			rgnNew=RgnShape.createRoundRect(ptmp2.x,ptmp2.y,(int)(ild.rx*scl),(int)(ild.ry*scl),
				(int)(ild.rr*scl));
			break;
		case 3:
			ptmp2=fmatrix.fromDibToViewPoint(ild.cx,ild.cy);
			rgnNew=RgnShape.createEllipse(ptmp2.x,ptmp2.y,(int)(ild.rx*scl),
				(int)(ild.ry*scl));
			break;
		case 5:
			rgnNew=RgnShape.createBezier(ptmp,np,ild.balone);
			break;
		}
		if(rgnNew==null)
			return rgn;
		
		// remove old
		DibRgn.dispose(rgn);
		return rgnNew;
	}
	
	///////////////////////////////////////////////////////////////////
	// draw
	///////////////////////////////////////////////////////////////////
	public static void rgnDraw(FlyMatrix fmatrix,DibCanvas canvas,DibRgn rgn,int xBase,int yBase,
		float alpha)
	{
		// Shifts the region by minus the base, draws it, then shifts it back, so its stored
		// position is unchanged after the call. drawCanvas passes the content's top-left as the
		// base, e.g. center 500 with width 200 gives 400.
		if(rgn==null)
			return;
		RgnOp.offset(rgn,-xBase,-yBase);
		FlyDraw.rgnDraw(fmatrix,canvas,rgn,alpha,false,false);
		RgnOp.offset(rgn,xBase,yBase);
	}
	
	//////////////////////////////////////////////////////////////////
	// lifetime
	//////////////////////////////////////////////////////////////////
	// gesture helper class
	public static class MyGesture extends GestureClass {
		/**
		 * Hands the floating matrix to the shared gesture code; its hit test accepts every point,
		 * so any multi-touch gesture on the view transforms the floating content.
		 */
		private FlyOpRgn m_parent;
		public MyGesture(FlyOpRgn parent)
		{
			m_parent=parent;
		}
		@Override
		public FlyMatrix gesGetMatrix()
		{
			return m_parent.getMatrix();
		}
		@Override
		public boolean gesHitTest(int x,int y)
		{
			return true;
		}
	}
	
	public FlyOpRgn(DrawView parent)
	{
		m_parent=parent;
		// reset is used rather than clear, because clear calls syncMatrix, which needs m_fmatrix,
		// and that is only created on the next line.
		reset();
		m_fmatrix=new FlyMatrix();
		m_parent.getGesture().regMisc(new MyGesture(this));
	}
	public void dispose()
	{
		// clear must run while m_fmatrix still exists, since it calls syncMatrix; registering null
		// then unhooks the gesture.
		clear();
		m_parent.getGesture().regMisc(null);
		m_fmatrix=null;
	}
	private void reset()
	{
		m_bvalid=false;
		m_rgn=null;
		m_dibmem=null;
		m_cx=0;
		m_cy=0;
		// A fresh bound rect is allocated on every reset.
		m_rc=DibRect.create();
	}
	private void clear()
	{
		// Frees the memory and the region, returns to the invalid state, and then rebuilds the
		// matrix through syncMatrix's invalid branch.
		if(m_dibmem!=null) {
			m_dibmem.dispose();
			m_dibmem=null;
		}
		if(m_rgn!=null) {
			DibRgn.dispose(m_rgn);
			m_rgn=null;
		}
		reset();
		syncMatrix();
	}
	private boolean isValid()
	{
		return m_bvalid;
	}
	public void syncMatrix()
	{
		if(isValid()==false) {
			m_fmatrix.rebuild();
			return;
		}
		// Example: center (300,200) with a 100x80 memory initialises the matrix from those four
		// values.
		m_fmatrix.init(m_cx,m_cy,
			m_dibmem.getWidth(),m_dibmem.getHeight());
	}
	public FlyMatrix getMatrix()
	{
		return m_fmatrix;
	}
	public DibMemory getDibMemory()
	{
		return m_dibmem;
	}
	public DibRgn getRgn()
	{
		return m_rgn;
	}
	
	// bound rect of the fly memory
	private DibRect m_rc;
	private void getBoundRect(DibRect rc)
	{
		// Fills rc with the memory's own rect at origin 0,0 rather than in view coordinates, or
		// leaves it reset by make() when invalid; drawCanvas draws it under the floating matrix.
		if(rc==null)
			return;
		rc.make();
		if(isValid()==false)
			return;
		rc.make(0,0,m_dibmem.getWidth(),m_dibmem.getHeight());
	}
	public int getX() { return m_cx; }
	public int getY() { return m_cy; }
	public int getOffX()
	{
		if(isValid()==false)
			return 0;
		// Left edge of the content in view pixels: the center minus half the matrix width, e.g.
		// center 300 and width 100 give 250; integer division drops half a pixel when the width is
		// odd.
		return m_cx-m_fmatrix.getWidth()/2;
	}
	public int getOffY()
	{
		if(isValid()==false)
			return 0;
		return m_cy-m_fmatrix.getHeight()/2;
	}
	public DibColor getColor()
	{
		return FlyDraw.rgnColor(false);
	}
	
	//////////////////////////////////////////////////////////////////
	// hit test
	//////////////////////////////////////////////////////////////////
	// image point check
	public boolean hittest(int x,int y)
	{
		if(isValid()==false)
			return false;
		return m_fmatrix.hittest(x,y);
	}
	
	//////////////////////////////////////////////////////////////////
	// operation
	//////////////////////////////////////////////////////////////////
	// start
	// rgnSrc: "in" region (rgnSrc == null, use whole image)
	// centered: if need center view
	public void begin(DibMemory dibSrc,DibRgn rgnSrc,boolean centered)
	{
		// Copies the source into the floating memory in view pixels. With no region and a simple
		// file matrix, the whole source is copied. Otherwise each view pixel of the mapped rect is
		// mapped back into the source and copied if it lies in the region and the image and is
		// non-zero.
		DibPoint ptmp;
		FlyFile file=m_parent.getFile();
		FlyFileCanvas canvas=file.getCanvas();
		FlyMatrix fmatrix=file.getFlyMatrix();
		
		// clear
		clear();
		// clear runs first, so a null source discards any earlier content and leaves the object
		// invalid.
		if(dibSrc==null)
			return;
			
		// in
		DibRect rcIn;
		if(rgnSrc==null)
			rcIn=DibRect.create(0,0,dibSrc.getWidth(),dibSrc.getHeight());
		else
			rcIn=DibRect.create(rgnSrc.getBound());
			
		// hit test all image
		DibRect rcView=DibRect.create(rcIn);
		fmatrix.fromDibToViewRect(rcView);
		DibRect rcHit=DibRect.create(0,0,m_parent.getWidth(),m_parent.getHeight());
		// If the mapped source rect is not fully inside the view, the canvas is reset to the whole
		// image and the rect is mapped again under the changed file matrix.
		if(DibRect.isInclude(rcHit,rcView)==false) {
			canvas.dibWhole();
			
			rcView=DibRect.create(rcIn);
			fmatrix.fromDibToViewRect(rcView);
		}
		
		// init image
		if(rgnSrc==null&&fmatrix.isSimple()) {
			// simple copy
			m_dibmem=new DibMemory(dibSrc);
		}
		else {
			// per pixel copy, slow
			int width=rcView.getWidth();
			int height=rcView.getHeight();
			m_dibmem=new DibMemory(width,height,null);
			int ox,oy,ch;
			for(oy=rcView.top;oy<rcView.bottom;oy++) {
				for(ox=rcView.left;ox<rcView.right;ox++) {
					ptmp=fmatrix.fromViewToDibPoint(ox,oy);
					if(!DibRgn.isPixelIn(rgnSrc,ptmp.x,ptmp.y))
						continue;
					if(!dibSrc.isPixelIn(ptmp.x,ptmp.y))
						continue;
					ch=dibSrc.getPixel(ptmp.x,ptmp.y,true);
					if(ch==0)
						continue;
					m_dibmem.setPixel(ox-rcView.left,oy-rcView.top,ch,true);
				}
			}
		}
		
		// init region
		if(rgnSrc!=null) {
			// The region is copied first because rgnChange moves or disposes the region it
			// receives, which would otherwise change the caller's region.
			m_rgn=RgnOp.doCopy(rgnSrc);
			m_rgn=rgnChange(fmatrix,m_rgn);
		}
		if(centered) {
			// init center point
			int xDeskNew=m_parent.getWidth()/2;
			int yDeskNew=m_parent.getHeight()/2;
			int xMemOld=(rcView.left+rcView.right)/2;
			int yMemOld=(rcView.top+rcView.bottom)/2;
			int dx=xDeskNew-xMemOld;
			int dy=yDeskNew-yMemOld;
			RgnOp.offset(m_rgn,dx,dy);
			m_cx=xDeskNew;
			m_cy=yDeskNew;
		}
		else {
			// init center point
			m_cx=(rcView.left+rcView.right)/2;
			m_cy=(rcView.top+rcView.bottom)/2;
		}
		
		// ok
		m_bvalid=true;

		// matrix
		syncMatrix();
	}
	
	// end, rgnOut is the "out" region
	public void end(DibRgn rgnOut)
	{
		// Draws the memory into the current layer through both matrices at full opacity, passing
		// rgnOut, notifies the file and then clears. When invalid it returns without clearing;
		// with no current layer the content is cleared without being drawn.
		FlyFile file=m_parent.getFile();
		LayerPtr ptr=file.getCurrentDataPtr(true);
		if(isValid()==false)
			return;
		
		// draw into current layer
		if(ptr!=null) {
			m_fmatrix.drawLayer(file.getFlyMatrix(),ptr,0,0,m_dibmem,1.0f,
				true,rgnOut,null);
			file.layerChanged(null);
		}
		
		// clear
		clear();
	}
	
	// cancel
	public void cancel()
	{
		if(isValid()==false)
			return;
		clear();
	}
	
	// file region
	public DibRgn genFileRgn()
	{
		// Converts the floating region back to file coordinates through both matrices and the
		// content's top-left offset; returns null when there is no region, as in the whole-image
		// case.
		FlyFile file=m_parent.getFile();
		if(m_rgn==null)
			return null;
		return m_fmatrix.genRgn(file.getFlyMatrix(),m_rgn,getOffX(),getOffY());
	}

	//////////////////////////////////////////////////////////////////
	// draw
	//////////////////////////////////////////////////////////////////
	public void drawCanvas(DibCanvas canvas,float alpha)
	{
		// The memory is drawn under the floating matrix, with a bound-rect outline only when there
		// is no region. The region itself is drawn after restore, in view space, shifted by the
		// content offset.
		if(isValid()==false)
			return;
			
		// info
		getBoundRect(m_rc);
		DibColor cr=getColor();
		
		// draw matrix
		canvas.save();
		canvas.setMatrix(m_fmatrix.getMatrix());
		canvas.drawMemory(m_dibmem,0,0,1.0f,true,false);
		if(m_rgn==null)
			canvas.drawRect(m_rc,cr,alpha,false,false);
		canvas.restore();
		
		// region
		rgnDraw(m_fmatrix,canvas,m_rgn,getOffX(),getOffY(),alpha);
	}
}
