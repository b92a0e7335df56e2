/*
 * Static helpers that draw regions onto a DibCanvas and convert regions, images, text and pen
 * strokes from view coordinates into a layer's (dib) coordinates through a FlyMatrix. Region
 * helpers either render a region with the matrix set on the canvas or rebuild it in dib space. For
 * shape types they remap the shape parameters, and otherwise they resample its pixel tags. Paint
 * helpers map view points, clip to the layer bounds and an optional region, and empty an optional
 * output rect on entry before filling it with the touched area. Pen strokes follow PenOp.start,
 * then setLine per segment, then PenOp.end. The one piece of shared state is the cached color
 * behind rgnColor.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibFont;
import com.sylelix.drawing.paint.common.dib.DibMemory;
import com.sylelix.drawing.paint.common.dib.DibPoint;
import com.sylelix.drawing.paint.common.dib.DibPtr;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.DibText;
import com.sylelix.drawing.paint.common.dib.DibTrace;
import com.sylelix.drawing.paint.common.dib.LayerCanvas;
import com.sylelix.drawing.paint.common.dib.LayerGirl;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.LayerText;
import com.sylelix.drawing.paint.common.dib.PenEngine;
import com.sylelix.drawing.paint.common.dib.PenOp;
import com.sylelix.drawing.paint.common.dib.RgnDef;
import com.sylelix.drawing.paint.common.dib.RgnOp;
import com.sylelix.drawing.paint.common.dib.RgnShape;

public class FlyDraw
{
    // ////////////////////////////////////////////////////////////////////////
    private static DibColor     clr_buf      = null;

    /**
     * Returns one shared DibColor, created on the first call and overwritten on every later call,
     * so a color obtained earlier changes when rgnColor is called again; bAppover picks
     * RGNCOLORECHO over RGNCOLOR.
     */
    public static DibColor rgnColor( boolean bAppover )
    {
        if( null == clr_buf )
        {
            if( bAppover )
                clr_buf = DibColor.create( FlyDef.RGNCOLORECHO );
            else
                clr_buf = DibColor.create( FlyDef.RGNCOLOR );
        }
        else
        {
            if( bAppover )
                clr_buf.make( FlyDef.RGNCOLORECHO );
            else
                clr_buf.make( FlyDef.RGNCOLOR );
        }
        return clr_buf;
    }

    // ///////////////////////////////////////////////////////////////////////
    public static void rgnDraw( FlyMatrix mtx, DibCanvas canvas, DibRgn rgn, 
            float w, boolean bsolid, boolean bAppover )
    {
        // A null region draws nothing; any non-null region goes to exactly one of the two
        // renderers below.
        if( null == rgn )
            return;

        // type 0 is a content region, the others are parametric shapes
        boolean brgncontent = rgn.getInputData().type == 0 ? 
                true : false;
        if( brgncontent )
            rgnDrawContent( mtx, canvas, rgn, w, bsolid, bAppover );
        else
            rgnDrawPara( mtx, canvas, rgn, w, bsolid, bAppover );
    }

    /**
     * Draws a parametric region from its stored input data in view coordinates, with the matrix
     * applied on the canvas. bsolid is passed through to the canvas calls.
     */
    public static void rgnDrawPara( FlyMatrix mtx, DibCanvas canvas, DibRgn rgn, 
            float w, boolean bsolid, boolean bAppover )
    {
        // <1> check
        if( null == rgn )
            return;

        // <2> init
        DibColor clr = rgnColor( bAppover );        
        RgnDef.InputData shapedata = rgn.getInputData();

        // <3> draw shape
        canvas.save();

        // [[ set matrix
        canvas.setMatrix( mtx.getMatrix() );

        // Types 1 and 2 share the polygon path, 5 is a bezier, 3 an ellipse, 4 a rounded rect;
        // type 0 or any other value draws nothing here.
        switch( shapedata.type )
        {
        case 1:
        case 2:
            canvas.drawPolygon( shapedata.p, shapedata.np, clr, w, true, bsolid, false );
            break;
        case 5:
            canvas.drawBezier( shapedata.p, shapedata.np, shapedata.balone, 
                    clr, w, true, bsolid, false );
            break;
        case 3:
            canvas.drawEllipse( shapedata.cx, shapedata.cy, shapedata.rx, shapedata.ry, 
                    clr, w, bsolid, false );
            break;
        case 4:
            canvas.drawRoundRect( shapedata.cx, shapedata.cy, shapedata.rx, shapedata.ry, shapedata.rr, 
                    clr, w, bsolid, false );
            break;
        }

        // Restoring undoes the setMatrix above, so later users of the canvas are not left
        // transformed.
        canvas.restore();
    }

    /**
     * Draws a content region as points at its border samples. Samples are stored relative to the
     * region bound, so each is offset by the bound's left and top, e.g. sample (3,4) in a bound at
     * (100,50) lands at (103,54).
     */
    public static void rgnDrawContent( FlyMatrix mtx, DibCanvas canvas, DibRgn rgn, 
            float w, boolean bsolid, boolean bAppover )
    {
        // <1> check
        if( null == rgn )
            return;
        // Points get half the requested width, e.g. w = 4 gives 2-pixel points.
        float wpoint = w / 2f;

        // [[ get rgn shape data
        DibRect rect = rgn.getBound();
        
        // <2> init
        DibColor clr = rgnColor( bAppover );
        int nborder = rgn.getBorderDataNum();
        RgnDef.BorderData[] borderdata = rgn.getBorderData();

        // <3> draw
        int i;
        // Fewer than two border samples draws nothing. Both branches below make the same calls, so
        // the output does not depend on bsolid.
        if( nborder <= 1 )
            return;
        if( bsolid )
        {
            canvas.drawPointStart( clr, wpoint );
            // The matrix is set after drawPointStart and before any point, with no save/restore
            // around it, so it stays set on the canvas after return.
            canvas.setMatrix( mtx.getMatrix() );
            for( i = 0; i < nborder; i++ )
                canvas.drawPointMiddle( 
                        borderdata[i].x + rect.left, borderdata[i].y + rect.top );
            canvas.drawPointEnd();
        }
        else
        {
            canvas.drawPointStart( clr, wpoint );
            canvas.setMatrix( mtx.getMatrix() );
            for( i = 0; i < nborder; i++ )
                canvas.drawPointMiddle( 
                        borderdata[i].x + rect.left, borderdata[i].y + rect.top );
            canvas.drawPointEnd();
        }
    }

    /**
     * Plots every tagged pixel of the region bound as 1-pixel points without any matrix.
     * Fill-tagged pixels are drawn in the echo color, then border-tagged pixels in the normal
     * color.
     */
    public static void rgnDrawInfo( DibCanvas canvas, DibRgn rgn )
    {
        // <1> check
        if( null == rgn )
            return;

        // [[ get rgn shape data
        DibRect rect = rgn.getBound();

        // <2> draw
        int i, j;
        canvas.drawPointStart( rgnColor( true ), 1f );
        // Bounds are exclusive on right and bottom; getTag takes (x, y), hence (j, i).
        for( i = rect.top; i < rect.bottom; i++ )
        {
            for( j = rect.left; j < rect.right; j++ )
            {
                if( RgnDef.isFillTag( rgn.getTag( j, i ) ) )
                    canvas.drawPointMiddle( j, i );
            }
        }
        canvas.drawPointEnd();
        
        canvas.drawPointStart( rgnColor( false ), 1f );
        for( i = rect.top; i < rect.bottom; i++ )
        {
            for( j = rect.left; j < rect.right; j++ )
            {
                if( RgnDef.isBorderTag( rgn.getTag( j, i ) ) )
                    canvas.drawPointMiddle( j, i );
            }
        }
        canvas.drawPointEnd();
    }

    // ////////////////////////////////////////////////////////////////////////
    public static DibRgn rgnChange( FlyMatrix mtx, DibRgn rgn )
    {
        // <1> check
        if( null == rgn )
            return null;
        // With a simple matrix only the origin moves: the region's top-left is mapped view-to-dib
        // and the region is moved there without resampling. Otherwise content regions are
        // resampled, polygon and bezier points are remapped, and ellipses and round rects are
        // remapped as parameters unless the matrix rotates, since their axis-aligned radii cannot
        // carry a rotation. The result may be a new object, because rgnChangePara disposes the old
        // one, so callers must keep the return value.
        if( mtx.isSimple() )
        {
            DibPoint startpt = mtx.fromViewToDibPoint( rgn.getLeft(), rgn.getTop() );
            RgnOp.moveTo( rgn, startpt.x, startpt.y );
            return rgn;
        }

        // <2> change
        switch( rgn.getInputData().type )
        {
        case 0:
            // it must be matrix, for simple matrix has been checked
            rgnChangeContent( mtx, rgn );
            return rgn;
        case 1:
        case 2:
        case 5:
            return rgnChangePara( mtx, rgn );
        case 3:
        case 4:
            if( mtx.isRotate() )
            {
                // regard it as rgn content               
                rgnChangeContent( mtx, rgn );
                return rgn;
            }
            else
                return rgnChangePara( mtx, rgn );
        }

        // Unknown types come back unchanged.
        return rgn;
    }

    /**
     * Rebuilds the tag grid in dib space by sampling from the destination. The bound is mapped to
     * a dib rect, and for each dib pixel in it the matching view point is looked up and its tag
     * copied if it lies in the region and is nonzero. Every destination pixel is visited once, so
     * the result leaves no gaps where scaling spreads pixels apart.
     */
    public static boolean rgnChangeContent( FlyMatrix mtx, DibRgn rgn )
    {
        // <1> check
        if( null == rgn )
            return false;

        // <2> matrix          
        DibRect viewrect = DibRect.create( rgn.getBound() );
        // fromViewToDibRect changes viewrect in place, so from here on it holds dib coordinates
        // despite its name.
        mtx.fromViewToDibRect( viewrect );
        
        // <3> make new rgn       
        int fx = viewrect.left;
        int fy = viewrect.top;
        int fw = viewrect.right - viewrect.left;
        int fh = viewrect.bottom - viewrect.top;
        // An empty or inverted mapped rect returns false and leaves the region untouched.
        if( fw > 0 && fh > 0 )
        {
            // create data
            long[] rgndata = DibRgn.createData( fw, fh );
            if( null == rgndata )
                return false;

            // gen data
            int  i, j;
            long tag;
            DibPoint pt;
            int  vx, vy;
            for( i = 0; i < fh; i++ )
            {
                for( j = 0; j < fw; j++ )
                {
                    pt = mtx.fromDibToViewPoint( fx + j, fy + i );
                    vx = pt.x;
                    vy = pt.y;

                    if( ! rgn.hittest( vx, vy ) )
                        continue;

                    tag = rgn.getTag( vx, vy );
                    if( RgnDef.isZeroTag( tag ) )
                        continue;
                    // Row-major index, e.g. fw = 5, row 2, column 3 gives 13; cells never written
                    // keep whatever createData put there.
                    rgndata[ i * fw + j ] = tag;
                }
            }
            
            // replace
            rgn.setLeft( fx );
            rgn.setTop( fy );
            rgn.setWidth( fw );
            rgn.setHeight( fh );            
            DibRgn.replaceData( rgn, rgndata );
            RgnOp.cutBlank( rgn, true );
            DibRgn.dealWith( rgn, true, true, true, true );
            return true;
        }

        return false;
    }

    /**
     * Builds a new region in dib space from the shape parameters. Points are mapped into the
     * shape's ptmp scratch array, leaving shapedata.p in view coordinates so the shape can be
     * remapped again later.
     */
    public static DibRgn rgnChangePara( FlyMatrix mtx, DibRgn rgn )
    {
        // <1> check
        if( null == rgn )
            return null;
        
        // <2> init
        DibRgn newrgn = null;
        RgnDef.InputData shapedata = rgn.getInputData();
        int      i;
        int      npt = shapedata.np;
        DibPoint ptsrc;
        DibPoint ptdest;
        // ptmp is reused as the output buffer and must hold at least np points.
        DibPoint[] pttmp = shapedata.ptmp;
        // Radii are divided by this scale and truncated, e.g. rx = 25 at scale 2 gives 12.
        float scale = mtx.getScale();

        // <3> point matrix
        if( npt > 0 )
        {
            for( i = 0; i < npt; i++ )
            {
                ptsrc = shapedata.p[ i ];
                ptdest = mtx.fromViewToDibPoint( ptsrc.x, ptsrc.y );
                pttmp[ i ].x = ptdest.x;
                pttmp[ i ].y = ptdest.y;
            }
        }

        switch( shapedata.type )
        {
        case 1:
        case 2:
            newrgn = RgnShape.createPolygon( pttmp, npt );
            break;
        case 5:
            newrgn = RgnShape.createBezier( pttmp, npt, shapedata.balone );
            break;
        case 3:
            // Only the center is mapped; radii carry no rotation, which is why rgnChange sends
            // rotated types 3 and 4 to the content path.
            ptdest = mtx.fromViewToDibPoint( shapedata.cx, shapedata.cy );
            newrgn = RgnShape.createEllipse( ptdest.x, ptdest.y, 
                    (int) (shapedata.rx / scale), (int) (shapedata.ry / scale) );
            break;
        case 4:           
            ptdest = mtx.fromViewToDibPoint( shapedata.cx, shapedata.cy );
            newrgn = RgnShape.createRoundRect( ptdest.x, ptdest.y, 
                    (int) (shapedata.rx / scale), (int) (shapedata.ry / scale), 
                    (int)(shapedata.rr / scale) );
            break;
        }

        // <4> keep the old rgn if no new one was made
        if( null == newrgn )
            return rgn;

        // <5> replace
        DibRgn.dispose( rgn );
        // The old region was disposed just above, so the caller must drop its reference to rgn and
        // use this one.
        return newrgn;
    }

    // ////////////////////////////////////////////////////////////////////////
    public static boolean drawMemory( FlyMatrix mtx, LayerPtr ptr, 
            int cx, int cy, DibMemory memory, float alpha, 
            boolean bsmooth, DibRgn rgn, DibRect rect )
    {
        // <1> check
        if( null != rect )
            rect.make();
        // rect was emptied before this check, so every false return leaves it empty.
        if( null == ptr || null == memory )
            return false;

        // <2> init
        int  fx, fy;
        // The image is centered on (cx, cy) using integer halves, e.g. a 7x4 image at (100,50)
        // spans left 97, top 48, right 104, bottom 52.
        int  fw = memory.getWidth();
        int  fh = memory.getHeight();
        
        // [[ view rect    
        DibRect viewrect = DibRect.create();
        viewrect.left = fx = cx - fw / 2;
        viewrect.top  = fy = cy - fh / 2;
        viewrect.right  = viewrect.left + fw;
        viewrect.bottom = viewrect.top + fh;

        // [[ dib actual rect
        DibRect dibrect = DibRect.create( viewrect );
        // Only the mapped copy changes; viewrect stays in view coordinates for the per-pixel
        // lookups below.
        mtx.fromViewToDibRect( dibrect );

        // [[ layer real rect
        DibRect rect_real = DibRect.create( 0, 0, ptr.getWidth(), ptr.getHeight() );

        // <3> effective check
        if( ! DibRect.doIntersect( rect_real, dibrect ) )
            return false;

        // <4> draw
        if( DibRgn.isFillIn( rgn, rect_real ) )
        {
            // When the region covers the whole layer, the image is handed to LayerCanvas with the
            // inverse matrix in one call instead of the per-pixel loop.
            LayerCanvas.drawMemory( ptr, memory, fx, fy, 
                    alpha, bsmooth, mtx.getInvertMatrix() );
            // The reported area is the whole layer, not the image footprint.
            if( null != rect )
                rect.make( rect_real );
            return true;
        }

        DibPoint   pt;
        int        x, y;
        DibColor   sclr = DibColor.create();
        int        a;

        // Each layer pixel is tested against the region, then mapped back to view space and
        // skipped if it falls outside the image, so the cost scales with layer area rather than
        // image size.
        for( y = rect_real.top; y < rect_real.bottom; y++ )
        {
            for( x = rect_real.left; x < rect_real.right; x++ )
            {
                if( ! DibRgn.isPixelIn( rgn, x, y ) )
                    continue;

                pt = mtx.fromDibToViewPoint( x, y );
                if( ! viewrect.isPixelIn( pt.x, pt.y ) )
                    continue;

                sclr.make( memory.getPixel( pt.x - viewrect.left, pt.y - viewrect.top, true ) );
                a = sclr.a;
                if( 0 == a )
                    continue;
                // Opacity is the pixel alpha scaled to 0..1 times alpha, e.g. a = 128 with alpha
                // 0.5 gives about 0.25.
                ptr.setPixel( x, y, sclr.r, sclr.g, sclr.b, (float) a / 255f * alpha );
            }
        }
        
        // On success the whole layer is reported as touched, as in the fast path.
        if( null != rect )
            rect.make( rect_real );
        return true;
    }

    public static boolean drawDib( FlyMatrix mtx, LayerPtr ptr, 
            int cx, int cy, DibPtr dib, float alpha, 
            DibRgn rgn, DibRect rect )
    {
        // <1> check
        if( null != rect )
            rect.make();
        if( null == ptr || null == dib )
            return false;

        // The dib is wrapped in a temporary DibMemory and drawn with smoothing on; the wrapper is
        // disposed afterwards.
        DibMemory memory = new DibMemory( dib );
        drawMemory( mtx, ptr, cx, cy, memory, alpha, true, rgn, rect );
        memory.dispose();

        // Returns true even when drawMemory found no overlap, so rect, not this value, tells
        // whether anything was drawn.
        return true;
    }

    public static boolean drawGirl( FlyMatrix mtx, LayerPtr ptr, 
            int cx, int cy, float alpha, 
            DibRgn rgn, LayerGirl.GirlData girl, int cgroup, int cframe, 
            DibRect rect )
    {
        // <1> check
        if( null != rect )
            rect.make();
        if( null == girl )
            return false;
        if( cgroup >= girl.tgroup )
            return false;
        // The group is checked before frame[cgroup] is read, so an out-of-range group index never
        // reaches the array.
        if( cframe >= girl.frame[ cgroup ] )
            return false;
        
        DibPtr dib = girl.getDib( cgroup, cframe );
        if( null == dib )
            return false;

        DibMemory memory = new DibMemory( dib );
        drawMemory( mtx, ptr, cx, cy, memory, alpha, true, rgn, rect );
        memory.dispose();
        
        // As in drawDib, true means a frame was found, not that it overlapped the layer.
        return true;
    }

    public static boolean drawGirl( FlyMatrix mtx, LayerPtr ptr, 
            float alpha, DibRgn rgn, LayerGirl.GirlAnimationList al, DibRect rect )
    {
        // <0> init
        if( null != rect )
            rect.make();

        // <1> check
        if( null == al )
            return false;

        int i;
        LayerGirl.GirlAnimation anim;
        int n = al.getNum();

        // rectA accumulates the union, and rectB is scratch that each drawGirl call empties and
        // refills.
        DibRect rectA = DibRect.create();
        DibRect rectB = DibRect.create();
        boolean bDraw = false;
        
        for( i = 0; i < n; i++ )
        {
            anim = al.getAnim( i );
            if( null == anim )
                continue;
            // only animations in status 1 are drawn, then marked as 2
            if( anim.status != 1 )
                continue;

            if( drawGirl( mtx, ptr, anim.x, anim.y, alpha, rgn, anim.girl,
                    anim.cgroup, anim.cframe, rectB ) )
            {
                bDraw = true;
                DibRect.doUnion( rectA, rectB );
            }
            // Status becomes 2 even when the draw returned false, so each status-1 animation is
            // handled once per status change.
            anim.status = 2;
        }

        if( null != rect )
            rect.make( rectA );
        return bDraw;
    }

    // ////////////////////////////////////////////////////////////////////////
    public static boolean drawText( FlyMatrix mtx, LayerPtr ptr,
            String str, DibFont dibfont, float fontsize, int posx, int posy,
            boolean bboldface, boolean bitalic, DibColor clr,  
            DibRgn rgn, DibRect rect )
    {
        // <1> check
        if( null != rect )
            rect.make();
        // The position is first adjusted by the font metrics in adjustXY before any mapping.
        if( null == ptr || null == str )
            return false;

        // <2> get real position
        DibPoint pt = DibFont.adjustXY( dibfont, str, fontsize, posx, posy, true, true );
        posx = pt.x;
        posy = pt.y;
        
        // A simple matrix needs only a start point, so LayerText draws directly and bold and
        // italic are applied there.
        if( mtx.isSimple() )
        {
            DibPoint startPt = mtx.fromViewToDibPoint( posx, posy );
            LayerText.drawText( ptr, str, 
                    dibfont, fontsize, startPt.x, startPt.y, 
                    bboldface, bitalic, clr, rgn, rect );
            return true;
        }

        // <3> generate text mask (bold and italic come with the font, unflipped)
        DibMemory mem_str = DibText.genMask( str, dibfont, fontsize, false, false );
        // A null mask returns false with rect still empty.
        if( null == mem_str )
            return false;

        // <3> init
        int  fw = mem_str.getWidth();
        int  fh = mem_str.getHeight();
        
        // [[ text rect    
        DibRect rect_text = DibRect.create( 
                posx, posy, posx + fw, posy + fh );

        // [[ dib actual rect
        DibRect rect_dib = DibRect.create( rect_text );
        // rect_text stays in view coordinates for the per-pixel lookups, and rect_dib is its
        // mapped copy used only for the overlap test.
        mtx.fromViewToDibRect( rect_dib );

        // [[ layer real rect
        DibRect rect_real = DibRect.create( 0, 0, ptr.getWidth(), ptr.getHeight() );

        // <3> effective check
        if( ! DibRect.doIntersect( rect_real, rect_dib ) )
        {
            // The mask is disposed on this early exit as well as at the end.
            mem_str.dispose();
            return false;
        }

        // <4> draw text         
        int        x, y;
        DibPoint   pt_dest;        
        int        a_txt;
        int        r_dst, g_dst, b_dst;
        float      a_dst;

        // clr is read here without a null check, so a null color throws on this path.
        r_dst = clr.r;
        g_dst = clr.g;
        b_dst = clr.b;
        a_dst = clr.getFloatAlpha();

        // This uses the same destination-driven sampling as drawMemory: each layer pixel inside
        // the region maps back into the text mask.
        for( y = rect_real.top; y < rect_real.bottom; y++ )
        {
            for( x = rect_real.left; x < rect_real.right; x++ )
            {
                if( ! DibRgn.isPixelIn( rgn, x, y ) )
                    continue;

                pt_dest = mtx.fromDibToViewPoint( x, y );
                if( ! rect_text.isPixelIn( pt_dest.x, pt_dest.y ) )
                    continue;

                a_txt = mem_str.getPixel( pt_dest.x - rect_text.left, 
                        pt_dest.y - rect_text.top, true );
                if( 0 == a_txt )
                    continue;
                
                // Opacity is mask alpha times color alpha over 255, e.g. mask 255 with color alpha
                // 0.8 gives 0.8.
                ptr.setPixel( x, y, r_dst, g_dst, b_dst, 
                        (float) a_txt * a_dst / 255f );
            }
        }
        
        // <5> clear
        mem_str.dispose();

        if( null != rect )
            rect.make( rect_real );
        return true;
    }
    
    // ////////////////////////////////////////////////////////////////////////
    public static boolean drawLine( FlyMatrix mtx, LayerPtr ptr, PenEngine penengine, 
            float wpen, 
            int x1, int y1, int x2, int y2,         
            DibColor clr,
            DibRgn rgn, DibRect rect )
    {
        // <1> check
        if( null != rect )
            rect.make();
        // Both endpoints are mapped view-to-dib, and PenOp.doLine does the whole stroke and fills
        // rect; the method returns true whenever a layer is given.
        if( null == ptr )
            return false;

        // <2> transform
        DibPoint pt1 = mtx.fromViewToDibPoint( x1, y1 );
        x1 = pt1.x;
        y1 = pt1.y;
        
        DibPoint pt2 = mtx.fromViewToDibPoint( x2, y2 );
        x2 = pt2.x;
        y2 = pt2.y;

        // <3> draw
        PenOp.doLine( penengine, ptr, 
                x1, y1, x2, y2, 
                wpen, clr, null, rgn, rect );

        return true;
    }

    public static boolean drawPolygon( FlyMatrix mtx, LayerPtr ptr, PenEngine penengine, 
            float wpen, 
            DibPoint[] pts, int npts, DibColor clr,
            DibRgn rgn, DibRect rect )
    {
        // <1> check
        if( null != rect )
            rect.make();
        if( null == ptr )
            return false;
        // Segments join consecutive points and the last point is not joined back to the first,
        // e.g. 4 points give 3 segments.
        if( npts < 2 )
            return false;

        // start must come before the setLine calls and end after them; end writes the touched area
        // into rect.
        PenOp.start( penengine, ptr, wpen );

        int      i;
        int      x1, y1;
        int      x2, y2;        

        for( i = 0; i < npts - 1; i++ )
        {
            DibPoint pt1 = mtx.fromViewToDibPoint( pts[ i ].x, pts[ i ].y );
            x1 = pt1.x;
            y1 = pt1.y;
            
            DibPoint pt2 = mtx.fromViewToDibPoint( pts[ i + 1 ].x, pts[ i + 1 ].y );
            x2 = pt2.x;
            y2 = pt2.y;

            PenOp.setLine( ptr, x1, y1, x2, y2, clr, null, rgn );
        }

        PenOp.end( ptr, rect );

        return true;
    }
    
    public static boolean drawPolyRect( FlyMatrix mtx, LayerPtr ptr, PenEngine penengine, 
            float wpen, 
            DibRect[] rects, int nrects, DibColor clr,
            DibRgn rgn, DibRect rect )
    {
        // <1> check
        if( null != rect )
            rect.make();
        if( null == ptr )
            return false;
        // Each rect is drawn as one segment from its top-left to its bottom-right corner, not as
        // an outline.
        if( nrects < 1 )
            return false;

        PenOp.start( penengine, ptr, wpen );

        int      i;
        int      x1, y1;
        int      x2, y2;        

        for( i = 0; i < nrects; i++ )
        {
            DibPoint pt1 = mtx.fromViewToDibPoint( rects[ i ].left, rects[ i ].top );
            x1 = pt1.x;
            y1 = pt1.y;
            
            DibPoint pt2 = mtx.fromViewToDibPoint( rects[ i ].right, rects[ i ].bottom );
            x2 = pt2.x;
            y2 = pt2.y;

            PenOp.setLine( ptr, x1, y1, x2, y2, clr, null, rgn );
        }

        PenOp.end( ptr, rect );

        return true;
    }

    public static boolean drawTrace( FlyMatrix mtx, LayerPtr ptr, PenEngine penengine, 
            float wpen, 
            DibTrace trace, DibColor clr,
            DibRgn rgn, DibRect rect )
    {
        // <1> check
        if( null != rect )
            rect.make();
        if( null == ptr )
            return false;
        if( null == trace )
            return false;
        int np = trace.getNum();
        // Fewer than two trace points gives nothing to join and returns false.
        if( np < 2 )
            return false;
        
        PenOp.start( penengine, ptr, wpen );

        int      i;
        int      x1, y1;
        int      x2, y2;        
        DibTrace.Point pt_trace1, pt_trace2;
        for( i = 0; i < np - 1; i++ )
        {
            pt_trace1 = trace.getPoint( i );
            DibPoint pt1 = mtx.fromViewToDibPoint( pt_trace1.x, pt_trace1.y );
            x1 = pt1.x;
            y1 = pt1.y;
            
            pt_trace2 = trace.getPoint( i + 1 );
            DibPoint pt2 = mtx.fromViewToDibPoint( pt_trace2.x, pt_trace2.y );
            x2 = pt2.x;
            y2 = pt2.y;

            PenOp.setLine( ptr, x1, y1, x2, y2, clr, null, rgn );
        }

        PenOp.end( ptr, rect );
        
        return true;
    }

    public static boolean drawEllipse( FlyMatrix mtx, LayerPtr ptr, PenEngine penengine, 
            float wpen, 
            int cx, int cy, int rx, int ry,
            DibColor clr,
            DibRgn rgn, DibRect rect )
    {
        // <1> check
        if( null != rect )
            rect.make();
        if( null == ptr )
            return false;

        // The outline is built in view coordinates and drawTrace maps each point, so unlike
        // rgnChangePara the stroke follows rotation. true is returned regardless of drawTrace's
        // result.
        DibTrace trace = new DibTrace();
        DibTrace.createEllipse( trace, cx, cy, rx, ry );
        
        drawTrace( mtx, ptr, penengine, wpen, 
                trace, clr, 
                rgn, rect );

        // The temporary trace is disposed after drawing.
        trace.dispose();

        return true;
    }

    public static boolean drawRoundRect( FlyMatrix mtx, LayerPtr ptr, PenEngine penengine, 
            float wpen, 
            int cx, int cy, int rx, int ry, int rr,
            DibColor clr,
            DibRgn rgn, DibRect rect )
    {
        // <1> check
        if( null != rect )
            rect.make();
        if( null == ptr )
            return false;

        DibTrace trace = new DibTrace();
        // Same flow as drawEllipse, with a rounded-rect trace.
        DibTrace.createRoundRect( trace, cx, cy, rx, ry, rr );
        
        drawTrace( mtx, ptr, penengine, wpen, 
                trace, clr, 
                rgn, rect );

        trace.dispose();

        return true;
    }
    
}
