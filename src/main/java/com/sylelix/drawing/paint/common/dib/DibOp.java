/*
 * Static pixel operations on DibPtr images: filling a rectangle with one color, copying, scaling,
 * center-cropping, and blending one image or a flat color onto another through a region mask. Fill
 * edits the raw int pixel array of a DibMemory and writes it back with exportDib. Copy and zoom
 * hand the work to DibCanvas.drawDib and dispose the canvas afterward. When doZoomAuto, doCut and
 * doScale return a new DibPtr, they dispose the input, so callers must keep only the returned
 * value. When they return the input unchanged, it is not disposed.
 */
package com.sylelix.drawing.paint.common.dib;

import java.util.Arrays;

public class DibOp
{

	public static void doFill( DibPtr dib, DibColor itemClr, DibRect area )
	{
		if ( dib == null )
			return;
		
		// A null color fills with the system value 0.
		int itemClrSys = ( itemClr != null ) ? itemClr.toSystem() : 0;
		
		DibMemory mem = new DibMemory( dib );
		
		int pixels[] = mem.getPixels();
		
		if ( area == null )
		{
			// With no area, every pixel in the buffer is overwritten.
			Arrays.fill( pixels, itemClrSys );
		}
		else
		{
			DibRect itemArea = DibRect.create( 0, 0, mem.getWidth(), mem.getHeight() );
				
			// The loop bounds are read from itemArea after doIntersect, so the fill covers the
			// rectangle that doIntersect leaves there; a false result fills nothing.
			if ( DibRect.doIntersect( itemArea, area ) )
			{
				for ( int y = itemArea.top; y < itemArea.bottom; y++ )
				{
					// getOffset gives the index of the row's first pixel, and offset then steps by
					// one per column, which relies on each row being contiguous in the array.
					int offset = mem.getOffset( itemArea.left, y, true );
							
					for ( int x = itemArea.left; x < itemArea.right; x++ )
					{
						pixels[ offset ] = itemClrSys;
						
						offset++;
					}
				}
			}
		}
		
		// Edits to pixels reach dib only through exportDib, which has to run before dispose.
		mem.exportDib( dib );
		
		mem.dispose();
	}
	
	
	public static void doCopy( DibPtr dibDst, int dstX, int dstY, DibPtr dibSrc )
	{
		if ( dibDst == null || dibSrc == null )
			return;
		
		DibCanvas dc = new DibCanvas( dibDst );
		
		// doCut passes negative coordinates here to shift the source, so dstX and dstY place the
		// source's top-left corner inside the destination.
		dc.drawDib( dibSrc, dstX, dstY );
		
		dc.dispose();
	}
	
	
	public static void doCopy( DibPtr dibDst, DibPtr dibSrc, DibRect areaDst, DibRect areaSrc )
	{
		if ( dibDst == null || dibSrc == null || areaDst == null || areaSrc == null )
			return;
		
		DibCanvas dc = new DibCanvas( dibDst );
		
		dc.drawDib( dibSrc, areaDst, areaSrc );
		
		dc.dispose();
	}
	
	
	// dibSrc 整体缩放绘制到 dibDst 的整个区域，dibDst 比 dibSrc 大则拉伸，小则缩小
	public static void doZoom( DibPtr dibDst, DibPtr dibSrc )
	{
		if ( dibDst == null || dibSrc == null )
			return;
		
		DibCanvas dc = new DibCanvas( dibDst );
			
		dc.drawDib( dibSrc, DibRect.create( 0, 0, dibSrc.getWidth(), dibSrc.getHeight() ), 
				            DibRect.create( 0, 0, dibDst.getWidth(), dibDst.getHeight() ) );
		
		dc.dispose();
	}
	
	
	public static DibPtr doZoomAuto( DibPtr dibSrc, int mw, int mh, boolean one2one, boolean forceZoom )
	{
		if ( dibSrc == null )
			return null;
		
		// Non-positive limits give no target size, so the input comes back as is and is not
		// disposed.
		if ( mw <= 0 || mh <= 0 )
			return dibSrc;
		
		int w = dibSrc.getWidth();
		int h = dibSrc.getHeight();
		
		// 已经能放下时，除非强制缩放，否则原样返回
		if ( !forceZoom && w <= mw && h <= mh )
			return dibSrc;
		
		if ( one2one )
		{
			// one2one keeps the aspect ratio by shrinking whichever limit is relatively too large;
			// for example, 400x200 into 100x100 compares 1.0 > 2.0, which is false, so mh =
			// ceil(200/400*100) = 50 and the result is 100x50.
			if ( ( (float)mw / mh ) > ( (float)w / h ) )
			{
				mw = (int)Math.ceil( (double)w / h * mh );
			}
			else
			{
				mh = (int)Math.ceil( (double)h / w * mw );
			}			
		}
		
		// With forceZoom, an image that already fits is still redrawn at the limit size, which can
		// enlarge it.
		DibPtr tmpDibPtr = DibPtr.create( mw, mh );
			
		doZoom( tmpDibPtr, dibSrc );
			
		// The source is released here, so the caller owns only the returned image.
		dibSrc.dispose();
		
		return tmpDibPtr;
	}
	
	
	// 从中间截取一块
	public static DibPtr doCut( DibPtr dib, int w, int h )
	{
		if ( dib == null )
			return null;
		
		int _w = dib.getWidth();
		int _h = dib.getHeight();
		
		// Target sizes that are non-positive or larger than the image return the original
		// untouched.
		if ( w <= 0 || h <= 0 || w > _w || h > _h )
			return dib;
		
		if ( w == _w && h == _h )
			return dib;
		
		// For example, cutting 100x100 from 300x200 gives cutX=100 and cutY=50, and drawing at
		// (-100,-50) puts the centered block at the origin; odd margins round down, so the extra
		// pixel is dropped on the right or bottom.
		int cutX = ( _w - w ) / 2;
		int cutY = ( _h - h ) / 2;
		
		DibPtr _dib = DibPtr.create( w, h );
		
		if ( _dib == null )
			return dib;
		
		DibCanvas dc = new DibCanvas( _dib );
		
		dc.drawDib( dib, -cutX, -cutY );
		
		dc.dispose();
		
		dib.dispose();
		
		return _dib;
	}
	
	
	public static DibPtr doScale( DibPtr dib, int w, int h )
	{
		if ( dib == null )
			return null;
		
		if ( w <= 0 || h <= 0 )
			return dib;
		
		// Width and height are set independently, so the aspect ratio is not kept.
		DibPtr _dib = DibPtr.create( w, h );
		
		if ( _dib == null )
			return dib;
		
		doZoom( _dib, dib );
		
		dib.dispose();
		
		return _dib;
	}
	
	
	
	/**
	 * Blends src onto dst at (x,y) pixel by pixel, inside rgn, with each pixel's alpha scaled by
	 * a; with src null, dst is painted with the flat color r,g,b at the same position; returns
	 * false when the clipped area is empty or the region misses dst.
	 */
	public static boolean doBlt( DibRgn rgn,
			                     DibPtr dst, int x, int y,
			                     DibPtr src, int xSrc, int ySrc,
			                     int w, int h, int r, int g, int b, float a )
	{
		if ( dst == null )
			return false;
		
		DibPtr real_src = dst;
		
		if ( src == null )
		{
			// Without a source, the source coordinates equal the destination ones, so bounds are
			// clipped against dst alone.
			xSrc = x;
			ySrc = y;
		}
		else
		{
			real_src = src;
		}
		
		// The width is limited by the room left in both images and by w; for example, dst width
		// 100 with x=90, src width 50 with xSrc=10, and w=30 gives min(10,40)=10 columns.
		int _w = Math.min( dst.getWidth() - x, real_src.getWidth() - xSrc );
		int _h = Math.min( dst.getHeight() - y, real_src.getHeight() - ySrc );
		
		if ( _w < 0 )
			_w = 0;
		
		if ( _w > w )
			_w = w;
		
		if ( _h < 0 )
			_h = 0;
		
		if ( _h > h )
			_h = h;
		
		// nothing to do for empty area
		if ( _w == 0 || _h == 0 )
			return false;
			
		DibRect dibRect  = DibRect.create( 0, 0, dst.getWidth(), dst.getHeight() );
		
		// 与dst相交的部分
		if ( !DibRect.doIntersect( dibRect, rgn ) )
			return false;
		
		DibColor c  = DibColor.create();
				
		// self blend, apply custom color
		if ( dst == real_src )
		{
			// The flat color is fully opaque, so realA equals a for every painted pixel.
			c.make( r, g, b, 255 );
		}
	
		// x0..x1 and y0..y1 are offsets from (x,y) clipped to the intersected rectangle; for
		// example, dibRect.left=20 and x=5 give x0=15.
		int x0 = Math.max( 0,  dibRect.left - x );
		int x1 = Math.min( _w, dibRect.right - x );
		int y0 = Math.max( 0,  dibRect.top - y );
		int y1 = Math.min( _h, dibRect.bottom - y );
		
		for ( int posY = y0; posY < y1; posY++ )
		{
			for ( int posX = x0; posX < x1; posX++ )
			{
				// The rectangle is only a bound; the per-pixel test applies the exact region
				// shape.
				if ( DibRgn.isPixelIn( rgn, posX + x, posY + y ) )
				{
					// 获取原始颜色
					if ( dst != real_src )
					{
						// get pixel
						c.make( real_src.getPixel( posX + xSrc, posY + ySrc, true ) );
					}
								
					// Fully transparent source pixels leave dst unchanged.
					if ( c.a != 0 )
					{
						// For example, c.a=128 and a=0.5 give realA ≈ 0.251.
						float realA = ( c.a / 255.0f ) * a;
						
						// set pixel
						dst.setPixel( posX + x, posY + y, c.r, c.g, c.b, realA, false );
					}
				}
			}
		}
		
		return true;
	}
}
