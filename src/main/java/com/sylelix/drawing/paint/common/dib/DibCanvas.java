/*
 * Wraps an Android Canvas, attached directly or built over a DibPtr bitmap, together with one
 * shared Paint, and offers drawing calls for bitmaps, raw pixel arrays, fills, text, points,
 * lines, polygons, Bezier curves, rectangles and ellipses. attachCanvas or attachDib must run
 * first: rebuild() only creates the Paint, font metrics and point holder once a canvas exists, and
 * most draw calls return early through isValid() until then. Each draw call writes the paint
 * fields it needs onto the shared Paint, and an optional save flag brackets the call with save()
 * and restore().
 */
package com.sylelix.drawing.paint.common.dib;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class DibCanvas
{
    /**
     * Drawing target; it is null until an attach call supplies one, and isValid() tests only this
     * field.
     */
    private Canvas m_canvas;
    /**
     * Bitmap wrapper last bound by attachDib; clear() leaves it set.
     */
    private DibPtr m_dib;
    /**
     * One Paint shared by every draw call; fields a call does not set keep whatever an earlier
     * call left on it.
     */
    private Paint m_paint;
    /**
     * Reused by the rectangle form of drawText so font metrics are read without a new allocation
     * per call.
     */
    Paint.FontMetrics fm;

    /**
     * Result holder returned by adjustTextXY; each call overwrites it.
     */
    DibPoint pt_buf;

    //////////////////////////////////////////////////////////////
    // Basic

    public DibCanvas()
    {
        reset();
    }

    public DibCanvas(Canvas canvas)
    {
        reset();

        attachCanvas(canvas);
    }

    public DibCanvas(DibPtr dib)
    {
        reset();

        attachDib(dib);
    }

    /**
     * Drops the canvas and paint but keeps m_dib, fm and pt_buf; a later attach goes through
     * rebuild() and creates a fresh Paint.
     */
    public void dispose()
    {
        clear();
    }

    private void reset()
    {
        m_canvas = null;
        m_dib    = null;
        m_paint  = null;

        fm = null;
	pt_buf = null;
    }

    private void clear()
    {
        m_canvas = null;
        m_paint  = null;
    }

    /**
     * Objects are created lazily and only once a canvas exists, so getPaint() returns null before
     * the first attach. Every rebuild turns antialiasing on and clears any transfer mode on the
     * paint.
     */
    private void rebuild()
    {
        if (m_canvas == null)
            return;

        if (m_paint == null)
            m_paint = new Paint();

        if (fm == null)
	       fm = new Paint.FontMetrics();

	   if (pt_buf == null)
            pt_buf = DibPoint.create();

        m_paint.setAntiAlias(true);
        m_paint.setXfermode(null);
    }

    //////////////////////////////////////////////////////////////
    // Attach

    public void attachCanvas(Canvas canvas)
    {
        if (canvas == null)
            return;

        m_canvas = canvas;

        rebuild();
    }

    public void attachDib(DibPtr dib)
    {
       // A null bitmap leaves the current target as it was.
       if(dib == null)
            return;

         // An existing Canvas is reused and only rebound to the new bitmap, so one DibCanvas can
         // move between bitmaps.
         if(m_canvas == null)
         m_canvas = new Canvas();

          m_dib = dib;

          m_canvas.setBitmap(dib.getBitmap());

          rebuild();
    }

    private boolean isValid()
    {
        return (m_canvas != null);
    }

    //////////////////////////////////////////////////////////////
    // Status

    public Canvas getCanvas()
    {
        return m_canvas;
    }

    public Paint getPaint()
    {
        return m_paint;
    }
    
    //////////////////////////////////////////////////////////////
    // Save & Restore
    
    public void save()
    {
        m_canvas.save();
        
        m_paint.setAntiAlias   (true);
        m_paint.setStyle       (Paint.Style.STROKE);
        m_paint.setAlpha       (255);
        m_paint.setStrokeWidth (1.0f);
        m_paint.setTextAlign   (Paint.Align.LEFT);
        m_paint.setUnderlineText(false);
        m_paint.setStrikeThruText(false);
        m_paint.setFakeBoldText(false);
        m_paint.setTextSkewX   (0);
        m_paint.setTypeface    (null);
        m_paint.setPathEffect  (null);
        m_paint.setShader      (null);
    }
    
    public void restore()
    {
        m_canvas.restore();
    }

    //////////////////////////////////////////////////////////////
    // Morph

    public void setMatrix(Matrix matrix)
    {
        m_canvas.setMatrix(matrix);
    }

    //////////////////////////////////////////////////////////////
    // Draw

    public void setDash(float width)
    {
        float s1;
        float s2;
        DashPathEffect dpe;

        s1  = 2 * width;
        s2  = 2 * width;
        dpe = new DashPathEffect(new float [] { s1, s2, s1, s2 }, 1);

        m_paint.setPathEffect(dpe);
    }

    public void drawDib(DibPtr dib, DibRect rcDib, DibRect rcCanvas)
    {
        if (!isValid())
            return;

        if ((dib == null) || (rcCanvas == null) || (rcDib == null))
            return;

        // Forced opaque because an earlier call may have left a lower alpha on the shared paint.
        m_paint.setAlpha(255);

        m_canvas.drawBitmap(dib.getBitmap(), rcDib.toSystem(), rcCanvas.toSystem(), m_paint);
    }

    public void drawDib(DibPtr dib, int x, int y)
    {
        if (!isValid())
            return;

        if (dib == null)
            return;

        m_paint.setAlpha(255);

        m_canvas.drawBitmap(dib.getBitmap(), x, y, m_paint);
    }

    public void drawDib(DibPtr dib, int x, int y, float alpha, boolean save)
    {
        if (!isValid())
            return;

        if (dib == null)
            return;

        if (save)
            save();

        // alpha is a fraction from 0 to 1; 0.5 gives (int)127.5 = 127.
        m_paint.setAlpha((int)(alpha*255.0f));

        m_canvas.drawBitmap(dib.getBitmap(), x, y, m_paint);

        if (save)
            restore();
    }
    
    public void drawMemory(DibMemory dibM, int xl, int yt, float alpha, boolean trans, boolean save)
    
    {
        if (!isValid())
            return;
        
        if (dibM == null)
            return;
        
        if (save)
            save();
        
        // The hasAlpha argument of Canvas.drawBitmap comes from trans only when alpha equals 1 by
        // DibMath.EQUAL_F; any other alpha forces true.
        boolean flag = DibMath.EQUAL_F(alpha, 1.0f) ? trans : true;
        
        m_paint.setAlpha((int)(alpha*255.0f));
        
        // The row stride equals the width, so the whole pixel array is drawn from its first pixel
        // with its top-left at (xl, yt).
        m_canvas.drawBitmap(dibM.getPixels(), 0, dibM.getWidth(),
                            (float)xl, (float)yt,
                            dibM.getWidth(), dibM.getHeight(),
                            flag, m_paint);
        
        if (save)
            restore();
    }
    
    public void drawMemory(DibMemory dibM, DibRect rc, float alpha, boolean trans, boolean save)
    {
        if (!isValid())
            return;
        
        if ((dibM == null) || (rc == null))
            return;

        int scanW = dibM.getWidth();
        int scanH = dibM.getHeight();

        // Only rects wholly outside the pixel area are rejected. Otherwise rc is clipped to the
        // pixel area for the source offset and size.
        if (!DibRect.doIntersect(rc, 0, 0, scanW, scanH))
            return;

        // Example: rc (-5, 10, 50, 40) over a 32x32 array clips to l=0, t=10, r=32, b=32, drawing
        // 32 by 22 pixels at (0, 10).
        int l = Math.max(rc.left, 0);
        int t = Math.max(rc.top, 0);
        int r = Math.min(rc.right, scanW);
        int b = Math.min(rc.bottom, scanH);

        // Rows are read with stride scanW, starting at the pixel under the clipped top-left corner.
        int offset = dibM.getOffset(l,t,true);

        if (save)
            save();

        boolean flag = DibMath.EQUAL_F(alpha, 1.0f) ? trans : true;

        m_paint.setAlpha((int)(alpha*255.0f));

        m_canvas.drawBitmap(dibM.getPixels(), offset, scanW, (float)l, (float)t, r-l, b-t, flag, m_paint);

        if (save)
            restore();
    }
    
    public void fillColor(DibColor color, DibRect rc, boolean save)
    {
        if (!isValid())
            return;
        
        if (color == null)
            return;
        
        // With no rectangle the whole clip area is filled through drawARGB, which uses neither the
        // paint nor the save flag.
        if (rc == null)
            m_canvas.drawARGB(color.a, color.r, color.g, color.b);
        else {
            if (save)
                save();
            
            m_paint.setStyle(Paint.Style.FILL);
            m_paint.setColor(color.toSystem());
            
            m_canvas.drawRect(rc.toSystem(), m_paint);
            
            if (save)
                restore();
        }
    }

    /**
     * Returns the point at which text must be drawn, with left alignment, so the top-left of its
     * ink bounds lands on (x, y), or so those bounds are centred on x or y when hc or vc is set.
     * Requires an attached canvas, since pt_buf and m_paint come from rebuild().
     */
    public DibPoint adjustTextXY(String text, int x, int y, boolean hc, boolean vc)
    {
        Rect b = new Rect();

        // Preset so a null text returns (x, y) unchanged.
        pt_buf.make(x, y);

        if (text == null)
            return pt_buf;

        // Bounds are measured from the baseline origin, so top is usually negative.
        m_paint.getTextBounds(text, 0, text.length(), b);

        int l = (int)Math.ceil(b.left);
        int t = (int)Math.ceil(b.top);
        int w = (int)Math.ceil(b.right-b.left);
        int h = (int)Math.ceil(b.bottom-b.top);

        // Integer division truncates toward zero, so a width of 41 shifts by 20.
        int tx = hc ? -w/2 : 0;
        int ty = vc ? -h/2 : 0;

        // Example: bounds (1, -20, 41, 5) give w=40, h=25; with both flags set, (100, 100) becomes
        // (100-1-20, 100+20-12) = (79, 108).
        pt_buf.make(x-l+tx, y-t+ty);

	return pt_buf;
    }

    public void drawText(String text, DibFont df, float size, int x, int y, boolean hc, boolean vc, DibColor color, boolean save)
    {
        if (!isValid())
            return;

        if (color == null)
            return;

        if (save)
            save();

        m_paint.setStyle    (Paint.Style.FILL);
        m_paint.setColor    (color.toSystem());
        m_paint.setTextSize (size);
        m_paint.setTextAlign(Paint.Align.LEFT);

        if (df != null)
            df.equip(m_paint);

        // The shared point is read at once, before any other call can overwrite it.
        DibPoint pt = adjustTextXY(text, x, y, hc, vc);

        m_canvas.drawText(text, pt.x, pt.y, m_paint);

        if (save)
            restore();
    }
    
    public void drawText(String text, DibFont df, float size, DibRect rc, DibColor color, boolean save)
    {
        if (!isValid())
            return;
        
        if ((color == null) || (rc == null))
            return;
        
        if (save)
            save();
        
        m_paint.setStyle    (Paint.Style.FILL);
        m_paint.setColor    (color.toSystem());
        m_paint.setTextSize (size);
        
        if (df != null)
            df.equip(m_paint);
        
        // Centre alignment places the text horizontally on x, so no measured width is needed.
        m_paint.setTextAlign(Paint.Align.CENTER);
        
        int x = (rc.left+rc.right)/2;
        
        m_paint.getFontMetrics(fm);
        
        // Moves the baseline from the rectangle centre by half the ascent-to-descent height minus
        // the descent; ascent -20 and descent 5 give 25/2 - 5 = 7.5, truncated to 7 pixels below
        // centre.
        int y = (rc.top+rc.bottom)/2 + (int)((fm.descent-fm.ascent)/2.0f-fm.descent);
        
        m_canvas.drawText(text, x, y, m_paint);
        
        if (save)
            restore();
    }
    
    /**
     * Opens a point batch that drawPointMiddle fills and drawPointEnd closes; the plain canvas
     * save here skips the paint reset of save(), so the paint's alpha and antialias settings carry
     * into the batch.
     */
    public void drawPointStart(DibColor color, float w)
    {
        if (!isValid())
            return;

        if (color != null)
            m_paint.setColor(color.toSystem());

        m_canvas.save();

        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(w);
    }

    public void drawPointEnd()
    {
        if (!isValid())
            return;

        m_canvas.restore();
    }

    public void drawPointMiddle(int x, int y)
    {
        if (!isValid())
            return;

        m_canvas.drawPoint(x, y, m_paint);
    }

    /**
     * Draws one point with whatever stroke width and style the paint already holds, using DibEnv's
     * shared colour buffer, so DibEnv.init must have run.
     */
    public void drawPoint(int x, int y, int r, int g, int b, float alpha)
    {
        DibColor clr = DibEnv.getColorBuf();

        if (!isValid())
            return;

        // The fraction becomes 0 to 255 and is clamped; 1.2 gives 306, held at 255.
        alpha = Math.min(Math.max((int)(alpha * 255), 0), 255);

        clr.make(r, g, b, (int)alpha);

        // r is reused to hold the packed ARGB value.
        r = clr.toSystem();

        m_paint.setColor(r);

        m_canvas.drawPoint(x, y, m_paint);
    }
    
    public void drawLine(int x1, int y1, int x2, int y2, DibColor color, float width, boolean dash, boolean save)
    {
        if (!isValid())
            return;

        if (color == null)
            return;

        if (save)
            save();

        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setColor(color.toSystem());
        m_paint.setStrokeWidth(width);

        if (dash)
            setDash(width);
        else
            m_paint.setPathEffect(null);

        m_canvas.drawLine(x1, y1, x2, y2, m_paint);

        if (save)
            restore();
    }

    /**
     * Draws num-1 segments joining consecutive points, plus one from the last point back to the
     * first when closed; num must be at least 2 and no greater than the array length.
     */
    public void drawPolygon(DibPoint pts[], int num, DibColor color, float width, boolean closed, boolean dash, boolean save)
    {
        if (!isValid())
            return;

        if (pts == null)
            return;

        if (num > pts.length)
            return;

        if (num <= 1)
            return;

        if (color == null)
            return;

        if (save)
            save();

        m_paint.setStyle      (Paint.Style.STROKE);
        m_paint.setColor      (color.toSystem());
        m_paint.setStrokeWidth(width);

        if (dash)
            setDash(width);
        else
            m_paint.setPathEffect(null);

        // Example: four points give segments 0-1, 1-2 and 2-3, and closed adds 3-0.
        for (int i = 0; i < num-1; i++)
            m_canvas.drawLine(pts[i].x, pts[i].y, pts[i+1].x, pts[i+1].y, m_paint);

        if (closed)
            m_canvas.drawLine(pts[num-1].x, pts[num-1].y, pts[0].x, pts[0].y, m_paint);

        if (save)
            restore();
    }
    
    /**
     * DibBezier.genPolyPoint turns the control points into a polyline buffer, which is exported to
     * an array, drawn through drawPolygon and then disposed.
     */
    public void drawBezier(DibPoint pts[], int num, boolean need_wrap, DibColor color, float width, boolean closed, boolean dash, boolean save)
    {
        DibSmart.Point ptsBuf;
        
        ptsBuf = DibBezier.genPolyPoint(pts, num, need_wrap);
        
        if (ptsBuf == null)
            return;
        
        pts = ptsBuf.export();
        
        if (pts != null)
            drawPolygon(pts, ptsBuf.getNum(), color, width, closed, dash, save);
        
        ptsBuf.dispose();
    }

    public void drawRect(DibRect dibR, DibColor color, float width, boolean dash, boolean save)
    {
        if (!isValid())
            return;

        if ((dibR == null) || (color == null))
            return;

        if (save)
            save();

        m_paint.setStyle      (Paint.Style.STROKE);
        m_paint.setColor      (color.toSystem());
        m_paint.setStrokeWidth(width);

        if (dash)
            setDash(width);
        else
            m_paint.setPathEffect(null);

        m_canvas.drawRect(dibR.toSystem(), m_paint);

        if (save)
            restore();
    }

    /**
     * x and y are the centre and w and h are half-sizes; x=50, w=10 spans 40 to 60. round is used
     * as both corner radii.
     */
    public void drawRoundRect(int x, int y, int w, int h, int round, DibColor color, float width, boolean dash, boolean save)
    {
        DibRect dibR;
                
        // Shared rectangle from DibEnv, reset by getRectBuf and overwritten by its next user.
        dibR = DibEnv.getRectBuf();
        
        if (!isValid())
            return;
        
        if (color == null)
            return;

        if (save)
            save();
        
        dibR.make(x-w, y-h, x+w, y+h);

        m_paint.setStyle      (Paint.Style.STROKE);
        m_paint.setColor      (color.toSystem());
        m_paint.setStrokeWidth(width);

        if (dash)
            setDash(width);
        else
            m_paint.setPathEffect(null);

        m_canvas.drawRoundRect(dibR.toSystemF(), round, round, m_paint);

        if (save)
            restore();
    }

    public void drawEllipse(int x, int y, int w, int h, DibColor color, float width, boolean dash, boolean save)
    {
        RectF oval;

        if (!isValid())
            return;

        if (color == null)
            return;

        if (save)
            save();

        m_paint.setStyle      (Paint.Style.STROKE);
        m_paint.setColor      (color.toSystem());
        m_paint.setStrokeWidth(width);

        if (dash)
            setDash(width);
        else
            m_paint.setPathEffect(null);
        
        // Same centre and half-size rule as drawRoundRect, so the oval spans 2w by 2h.
        oval = new RectF(x-w, y-h, x+w, y+h);
        
        m_canvas.drawOval(oval, m_paint);
        
        if (save)
            restore();
    }
    
} // public class DibCanvas
