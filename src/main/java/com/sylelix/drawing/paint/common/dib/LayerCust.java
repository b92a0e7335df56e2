/*
 * Stamps a square alpha mask, loaded from a bitmap asset, along pen strokes onto a LayerPtr,
 * scaling each stamp by pen pressure. doStart loads the mask and derives dot spacing, and doDown
 * anchors the stroke. Each doMove stores colour, texture and region, then drawLine walks from the
 * last to the current point and calls drawDot at fixed intervals, unioning every stamped rectangle
 * into rcdirty. Stroke progress lives in paintcore: segment and line_left_dist carry the leftover
 * distance between calls, so dots stay evenly spaced across moves. All stroke methods require a
 * prior successful doStart, because they check bload through isValid; doUp or doCancel ends a
 * stroke and doEnd releases the mask.
 */
package com.sylelix.drawing.paint.common.dib;

//自定义笔

public class LayerCust {

    /**
     * Only used for getFlip, which drawDot and doMove pass to PenFlip so stamps and the dirty
     * rectangle follow the current flip mode.
     */
    public PenEngine engine;
    /**
     * Set true only by a successful doStart and cleared by reset; isValid returns it.
     */
    public boolean bload;
    public LayerPtr layer;
    public LayerCustPara para;
    public int layerwidth, layerheight;
    public LayerCustBrush brush;
    public LayerCustPaintCore paintcore;
    public DibMemory texrgb;
    public DibRgn rgn;
    /**
     * Colour and clr_alpha are replaced on every doMove; clr_alpha multiplies each mask value, so
     * a mask of 255 with clr_alpha 0.5 gives 0.5 opacity.
     */
    public int clr_r, clr_g, clr_b;
    public float clr_alpha;

    /**
     * Union of the dot rectangles stamped during one doMove; cleared at the start of each doMove,
     * flipped, then copied to the caller.
     */
    public DibRect rcdirty;

    public LayerCust(PenEngine engine) {
        this.engine = engine;
        para = new LayerCustPara();
        brush = new LayerCustBrush();
        paintcore = new LayerCustPaintCore();

        rcdirty = new DibRect();
        reset();
    }

    /**
     * spacing is the gap between dots as a fraction of brush width minus one; minpressure floors
     * and scalepressure multiplies the pressure used by drawDot.
     */
    public class LayerCustPara {
        public float spacing;
        public float minpressure;
        public float middlepressure;
        public float scalepressure;

        public LayerCustPara() {
            reset();
        }

        public void reset() {
            spacing = 0.0f;
            minpressure = 0.0f;
            middlepressure = 0.0f;
            scalepressure = 1.0f;
        }

    }

    /**
     * brushmask holds width×width alpha values read from the asset; curbrushmask is a
     * pressure-scaled copy rebuilt for every dot.
     */
    public class LayerCustBrush {
        public int width;
        public int[] brushmask;
        public int[] curbrushmask;

        public LayerCustBrush() {
            reset();
        }

        public void reset() {
            width = 0;
            brushmask = null;
            curbrushmask = null;
        }
    }

    /**
     * segment starts at 1 for the first drawLine of a stroke and becomes 2 afterwards;
     * line_left_dist is the distance already travelled since the last dot.
     */
    public class LayerCustPaintCore {
        public int lastx, lasty;
        public int curx, cury;
        public float lastpressure;
        public float curpressure;
        public boolean is_press;
        public boolean press_mode;
        public float line_left_dist;
        public int segment;
        public int dotnum;

        public LayerCustPaintCore() {
            reset();
        }

        public void reset() {
            lastx = 0;
            lasty = 0;
            curx = 0;
            cury = 0;
            lastpressure = 0.0f;
            curpressure = 0.0f;
            is_press = false;
            press_mode = false;
            line_left_dist = 0.0f;
            segment = 1;
            dotnum = 0;
        }
    }

    /**
     * brush.reset drops both mask arrays, so after reset a new doStart is needed before drawing.
     */
    public void reset() {
        bload = false;
        layer = null;
        layerwidth = 0;
        layerheight = 0;
        texrgb = null;
        rgn = null;
        clr_r = 0;
        clr_g = 0;
        clr_b = 0;
        clr_alpha = 0.0f;
        para.reset();
        brush.reset();
        paintcore.reset();
        rcdirty.make();
    }

    /**
     * Requires brushInit to have succeeded; both arrays must exist and hold width×width entries.
     */
    public void maskDefault() {
        int size = brush.width;
        System.arraycopy(brush.brushmask, 0, brush.curbrushmask, 0, size * size);
    }

    /**
     * Scales linearly and truncates: a mask value of 200 at pressure 0.5 becomes 100; at pressure
     * 1 the unscaled copy is kept.
     */
    public void maskGet(float pressure) {
        maskDefault();
        if (DibMath.EQUAL_F(pressure, 1.0f)) return;
        int[] curbrushmask = brush.curbrushmask;
        int size = brush.width;
        for (int i = 0, max = size * size; i < max; i++) {
            curbrushmask[i] = (int) (curbrushmask[i] * pressure);
        }
    }

    /**
     * The bitmap is treated as square, its width used for both sides; rows are copied one by one
     * through getOffset so any row layout of the bitmap is packed into width-wide rows.
     */
    public boolean brushInit(String pathname) {
        brushFree();
        DibMemory tempbmp = DibMemory.importAsset(pathname, true);
        if (tempbmp == null) return false;
        int[] texpixels = tempbmp.getPixels();
        int brushwid = tempbmp.getWidth();
        int pixnum = brushwid * brushwid;
        brush.width = brushwid;

        brush.curbrushmask = new int[pixnum];
        if (brush.curbrushmask == null)
            return false;

        brush.brushmask = new int[pixnum];
        if (brush.brushmask == null)
            return false;

        int[] mask = brush.brushmask;
        for (int y = 0; y < brushwid; y++) {
            System.arraycopy(texpixels, tempbmp.getOffset(0, y, true), mask, y * brushwid, brushwid);
        }

        // The bitmap is disposed only after its rows have been copied into the mask arrays.
        tempbmp.dispose();

        return true;
    }

    /**
     * Centres the rectangle on the floored point: width 5 at x 10.7 gives left floor(10−2)=8 and
     * right ceil(10+2)=12; width 4 gives floor(8.5)=8 and ceil(11.5)=12.
     */
    public void brushGetRect(DibRect rc, float srcx, float srcy) {
        int left, top, right, bottom;
        left = brush.width - 1;
        top = brush.width - 1;
        left = (int) Math.floor(Math.floor(srcx) - left / 2.0);
        top = (int) Math.floor(Math.floor(srcy) - top / 2.0);
        right = brush.width - 1;
        bottom = brush.width - 1;
        right = (int) Math.ceil(Math.floor(srcx) + right / 2.0);
        bottom = (int) Math.ceil(Math.floor(srcy) + bottom / 2.0);
        rc.left = left;
        rc.top = top;
        rc.right = right;
        rc.bottom = bottom;
    }

    void brushFree() {
        if (brush.brushmask != null) {
            brush.brushmask = null;
        }
        if (brush.curbrushmask != null) {
            brush.curbrushmask = null;
        }
        brush.width = 0;
    }

    /**
     * Clamps each edge into the range −pensize to the layer size plus pensize, so the rectangle
     * may still extend past the layer; returns false if it becomes empty.
     */
    public boolean drawAdjustRect(DibRect rc) {
        int pensize = brush.width;

        if (rc.left < -pensize) {
            rc.left = -pensize;
        }
        if (rc.left >= this.layerwidth + pensize) {
            rc.left = this.layerwidth + pensize;
        }

        if (rc.right < -pensize) {
            rc.right = -pensize;
        }
        if (rc.right >= this.layerwidth + pensize) {
            rc.right = this.layerwidth + pensize;
        }

        if (rc.top < -pensize) {
            rc.top = -pensize;
        }
        if (rc.top >= this.layerheight + pensize) {
            rc.top = this.layerheight + pensize;
        }

        if (rc.bottom < -pensize) {
            rc.bottom = -pensize;
        }
        if (rc.bottom >= this.layerheight + pensize) {
            rc.bottom = this.layerheight + pensize;
        }

        if (rc.left >= rc.right)
            return false;
        if (rc.top >= rc.bottom)
            return false;

        return true;
    }

    //画一个点
    public boolean drawDot(float curx, float cury, DibRect rcdot) {

        int posx, posy;
        DibColor texclr = DibColor.create();
        DibRect rcdot_adjust = DibRect.create();
        int flip = engine.getFlip();

        // Pressure is scaled, raised to minpressure and capped at 1: raw 0.05 with minpressure 0.1
        // stamps at 0.1.
        float dotpres = Math.min(Math.max(paintcore.curpressure * para.scalepressure, para.minpressure), 1.0f);
        int pensize = brush.width;
        if (!drawAdjustRect(rcdot)) return false;
        // 得到信号值,在主接口开头就调用
        maskGet(dotpres);
        // Width and height are limited to the mask size so mask[maski + x] stays within one row,
        // and maski steps by pensize per row.
        int w = Math.min(rcdot.right - rcdot.left, pensize);
        int h = Math.min(rcdot.bottom - rcdot.top, pensize);

        int[] mask = brush.curbrushmask;
        int maski;
        texclr.r = this.clr_r;
        texclr.g = this.clr_g;
        texclr.b = this.clr_b;
        texclr.a = 255;
        boolean bwholepix;
        int texW, texH;
        // The fast path needs no region, no texture and a dot fully inside the layer; only then
        // can pixels be addressed by a running offset without bounds checks.
        bwholepix = (rgn == null);
        bwholepix = (this.texrgb == null) && bwholepix;

        rcdot_adjust.make(0, 0, this.layerwidth, this.layerheight);
        bwholepix = DibRect.isInclude(rcdot_adjust, rcdot) && bwholepix;

        maski = 0;
        if (bwholepix) {
            for (int y = 0, dstY = rcdot.top; y < h; y++, dstY++) {
                int curidx = this.layer.getOffset(rcdot.left, dstY);
                for (int x = 0, dstX = rcdot.left; x < w; x++, dstX++, curidx++) {
                    // Zero mask entries leave the pixel untouched in both paths.
                    if (mask[maski + x] == 0) continue;
                    // Mask 128 with clr_alpha 0.5 gives about 0.25 opacity.
                    float alpha = (mask[maski + x] / 255.0f) * this.clr_alpha;
                    PenFlip.setOffsetPixel(this.layer, curidx, dstX, dstY, texclr.r, texclr.g, texclr.b, alpha, rgn, flip);
                }
                maski += pensize;
            }
        } else {
            // Texture size is read once per dot; when there is no texture the solid colour from
            // clr_r/g/b is used.
            if (this.texrgb != null) {
                texW = this.texrgb.getWidth();
                texH = this.texrgb.getHeight();
            } else {
                texW = 0;
                texH = 0;
            }
            maski = 0;
            for (int y = 0, dstY = rcdot.top; y < h; y++, dstY++) {
                for (int x = 0, dstX = rcdot.left; x < w; x++, dstX++) {
                    if (mask[maski + x] == 0) continue;
                    // The slow path checks region membership and layer bounds per pixel, which
                    // covers dots overhanging the edges.
                    if (!DibRgn.isPixelIn(rgn, dstX, dstY)) {
                        continue;
                    }
                    if (!this.layer.isPixelIn(dstX, dstY)) {
                        continue;
                    }
                    if (this.texrgb != null) {
                        // The texture is tiled by absolute coordinate modulo its size: with texW
                        // 8, x −3 and x 3 both read column 3, so tiling mirrors around zero.
                        posx = Math.abs(dstX) % texW;
                        posy = Math.abs(dstY) % texH;
                        texclr.make(this.texrgb.getPixel(posx, posy, true));
                    }
                    int alpha = mask[maski + x];
                    float tempalpha = (alpha / 255.0f) * this.clr_alpha;
                    PenFlip.setPixel(this.layer, dstX, dstY, texclr.r, texclr.g, texclr.b, tempalpha, rgn, false, flip);

                }
                maski += pensize;
            }
        }
        return true;
    }

    //画直线段
    public boolean drawLine() {

        // Dot gap is spacing × (width − 1): width 21 gives spacing min(5/21, 0.5) ≈ 0.238 and a
        // gap of about 4.76 pixels.
        int pensize = brush.width - 1;
        int x0 = paintcore.lastx;
        int y0 = paintcore.lasty;
        int x1 = paintcore.curx;
        int y1 = paintcore.cury;
        float pres0 = paintcore.lastpressure;
        float pres1 = paintcore.curpressure;

        float presdiff = pres1 - pres0;
        float left_dist = paintcore.line_left_dist;
        float dot_dist = para.spacing * pensize;
        float line_dist = (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));

        //如果x0,y0到x1,y1过于近,则退出
        if (paintcore.segment == 1) {
            if (line_dist < 0.2f)
                line_dist = 0.2f;
        } else {
            if (line_dist < Math.max(0.2f * pensize, 1.0f)) return false;
        }

        float div_length = dot_dist;
        // Unit direction vector used to step along the line.
        float dx = (x1 - x0) / line_dist;
        float dy = (y1 - y0) / line_dist;

        float dot_total = 0.0f;
        float curx = x0;
        float cury = y0;

        DibRect rcdot = DibRect.create();

        if (paintcore.segment == 1) {
            //画第一个点
            for (; ; ) {
                brushGetRect(rcdot, curx, cury);
                paintcore.curpressure = pres0 + dot_total / line_dist * presdiff;
                paintcore.curpressure = Math.min(paintcore.curpressure, 1.0f);
                paintcore.curpressure = Math.max(paintcore.curpressure, 0.0f);
                if (drawDot(curx, cury, rcdot)) {
                    LayerPen.commonUnionDirty(rcdirty, rcdot);
                }

                float next_total = dot_total + div_length;
                if (next_total >= line_dist) {
                    // Ends at the clamped end pressure, which doMove copies into lastpressure for
                    // the next segment.
                    paintcore.curpressure = pres0 + presdiff;
                    paintcore.curpressure = Math.min(paintcore.curpressure, 1.0f);
                    paintcore.curpressure = Math.max(paintcore.curpressure, 0.0f);
                    paintcore.line_left_dist = line_dist - dot_total;
                    paintcore.segment = 2;
                    break;
                }
                dot_total = next_total;
                curx = x0 + dot_total * dx;
                cury = y0 + dot_total * dy;
            }
            return true;
        } else if (paintcore.segment == 2) {
            // If the leftover plus this line is still shorter than one gap, no dot is drawn; the
            // distance is only accumulated.
            if (left_dist + line_dist < dot_dist) {
                paintcore.line_left_dist = left_dist + line_dist;
                return true;
            }
            //画第一个点
            dot_total = div_length - left_dist;
            curx += dot_total * dx;
            cury += dot_total * dy;
        } else if (paintcore.segment == 3) {
            if (left_dist + line_dist < dot_dist) {
                paintcore.line_left_dist = left_dist + line_dist;
                return true;
            } else {
                //画第一个点
                dot_total = div_length - left_dist;
                curx += dot_total * dx;
                cury += dot_total * dy;
            }
        } else {
            return true;
        }

        for (; ; ) {
            brushGetRect(rcdot, curx, cury);
            paintcore.curpressure = pres0 + dot_total / line_dist * presdiff;
            paintcore.curpressure = Math.min(paintcore.curpressure, 1.0f);
            paintcore.curpressure = Math.max(paintcore.curpressure, 0.0f);
            if (drawDot(curx, cury, rcdot)) {
                LayerPen.commonUnionDirty(rcdirty, rcdot);
            }

            float next_total = dot_total + div_length;
            if (next_total >= line_dist) {
                paintcore.curpressure = pres0 + presdiff;
                paintcore.curpressure = Math.min(paintcore.curpressure, 1.0f);
                paintcore.curpressure = Math.max(paintcore.curpressure, 0.0f);
                // Segment 3 discards the leftover instead of carrying it forward.
                if (paintcore.segment == 3) {
                    paintcore.line_left_dist = 0.0f;
                } else {
                    paintcore.line_left_dist = line_dist - dot_total;
                }
                break;
            }
            dot_total = next_total;
            curx = x0 + dot_total * dx;
            cury = y0 + dot_total * dy;
        }

        return true;
    }

    public boolean isValid() {
        return bload;
    }

    public boolean isMove() {
        if (!isValid()) return false;
        return this.paintcore.is_press;
    }

    public boolean doStart(int style, int angle) {
        reset();

        // Asset name is the style as three digits and the angle as two, e.g. style 7 and angle 45
        // give 007-45.bmp, resolved through DibEnv.equipPath.
        String pathname = DibEnv.equipPath(String.format("glib/tex/cust/%03d-%02d.bmp", style, angle));

        this.para.spacing = 0.00f;
        this.para.minpressure = 0.1f;
        this.para.scalepressure = 1.0f;

        if (!brushInit(pathname)) {
            reset();
            return false;
        }
        // Spacing is 5 pixels divided by the brush width, capped at 0.5: width 8 gives 0.5, width
        // 50 gives 0.1.
        this.para.spacing = Math.min(5.0f / this.brush.width, 0.5f);
        bload = true;
        return true;
    }

    /**
     * Draws nothing; it only anchors the stroke and clamps pressure to 0–1, so the first doMove
     * runs segment 1 starting from this point.
     */
    public boolean doDown(LayerPtr layer, int posx, int posy, float pressure, boolean press_mode) {
        if (!isValid()) return false;
        if (layer == null) return false;
        this.paintcore.reset();
        this.layer = layer;
        this.layerwidth = layer.width;
        this.layerheight = layer.height;

        this.paintcore.is_press = true;
        this.paintcore.press_mode = press_mode;
        this.paintcore.lastx = posx;
        this.paintcore.lasty = posy;
        this.paintcore.curx = posx;
        this.paintcore.cury = posy;
        this.paintcore.curpressure = Math.max(Math.min(pressure, 1.0f), 0.0f);
        this.paintcore.lastpressure = this.paintcore.curpressure;

        return true;
    }

    /**
     * The caller's rectangle is emptied first so it stays empty on every false return; the
     * press_mode must match the one given to doDown.
     */
    public boolean doMove(LayerPtr layer, int posx, int posy, int clr_r, int clr_g, int clr_b, float clr_a, float pressure, boolean press_mode, DibMemory texrgb, DibRgn rgn, DibRect rcdirty) {
        if (rcdirty != null) {
            rcdirty.make();
        }
        if (!isValid()) return false;
        if (layer == null) return false;
        if (!this.paintcore.is_press) return false;
        if (this.paintcore.press_mode != press_mode) return false;

        this.rcdirty.make();

        this.layer = layer;
        this.layerwidth = layer.width;
        this.layerheight = layer.height;

        this.rgn = rgn;
        this.texrgb = texrgb;

        this.paintcore.curx = posx;
        this.paintcore.cury = posy;

        this.paintcore.curpressure = Math.max(Math.min(pressure, 1.0f), 0.0f);

        this.clr_r = clr_r;
        this.clr_g = clr_g;
        this.clr_b = clr_b;
        this.clr_alpha = clr_a;

        if (!drawLine()) return false;
        // Flip is applied to the dirty rectangle before it is copied out, so it matches the pixels
        // PenFlip actually changed.
        PenFlip.getFlipRect(layer, this.rcdirty, engine.getFlip());
        if (rcdirty != null) {
            rcdirty.make(this.rcdirty);
        }

        // The anchor moves only after a successful drawLine, so rejected short moves extend the
        // next line instead of being lost.
        this.paintcore.lastx = this.paintcore.curx;
        this.paintcore.lasty = this.paintcore.cury;
        this.paintcore.lastpressure = this.paintcore.curpressure;

        return true;
    }

    /**
     * Ends the stroke but keeps dotnum across the paintcore reset; the brush stays loaded for the
     * next doDown.
     */
    public boolean doUp() {
        if (!isValid()) return false;
        this.layer = null;
        int dotnum = this.paintcore.dotnum;
        this.paintcore.reset();
        this.paintcore.dotnum = dotnum;

        return true;
    }

    /**
     * Unlike doUp, also clears rcdirty and does not keep dotnum.
     */
    public void doCancel() {
        if (!isValid()) return;
        this.layer = null;
        this.rcdirty.make();
        this.paintcore.reset();
    }

    /**
     * Releases the mask and clears bload, so isValid is false until the next doStart.
     */
    public void doEnd() {
        if (!isValid()) return;
        brushFree();
        reset();
    }

    public void dispose() {
    }

}
