/*
 * Draws pressure-sensitive pen strokes into a layer by stamping a brush mask at evenly spaced
 * points along each moved segment. A stroke runs doStart, which picks the pen type, scales the
 * width, sets spacing and pressure parameters and loads mask bitmaps; then doDown, repeated
 * doMove, and doUp or doCancel, with doEnd releasing the brush. Each doMove calls drawLine0, which
 * walks from the last point to the current one and carries leftover distance across calls in
 * paintcore. At each stamp, drawDot fetches a mask through maskGet, blends it into the layer in
 * the mode chosen by the pen type, and grows the rcdirty rectangle. PenPaintCore holds per-stroke
 * state, PenBrush the mask arrays, and PenPara the per-type settings.
 */
package com.sylelix.drawing.paint.common.dib;

import java.util.Arrays;
import java.util.Random;

public class LayerPen {

    /**
     * Set true only at the end of a successful doStart and cleared by reset; isValid reads it, and
     * every do* entry point except doStart returns early while it is false.
     */
    public boolean bload;

    /**
     * Brush kinds decide how maskGet builds the current mask: GEN picks one of a 10x10 grid of
     * sub-pixel masks and remaps it through the pressure table, ONEDIB scales a single mask by
     * pressure, and PRESSUREDIB picks one mask from a row ordered by pressure.
     */
    public static final int BRUSHTYPE_GEN = 0;
    public static final int BRUSHTYPE_ONEDIB = 1;
    public static final int BRUSHTYPE_PRESSUREDIB = 2;

    /**
     * Pen type codes stored in para.type; commonHeadName maps each usable type to the two-letter
     * prefix of its asset folder and files.
     */
    public static final int PENTYPE_NOUSE = 0;
    public static final int PENTYPE_FLASH = 1;
    public static final int PENTYPE_PENCIL = 2;
    public static final int PENTYPE_GUN0 = 3;
    public static final int PENTYPE_GUN1 = 4;
    public static final int PENTYPE_WATERDIB = 5;
    public static final int PENTYPE_BRUSHDIB = 6;
    public static final int PENTYPE_MARK = 7;
    public static final int PENTYPE_CRAYON = 8;
    public static final int PENTYPE_CHALK = 9;
    public static final int PENTYPE_TOOTH = 10;
    public static final int PENTYPE_CAODIB = 11;
    public static final int PENTYPE_HARDRUBBER = 12;
    public static final int PENTYPE_NUM = 13;

    /**
     * The pressure table is PRESSUREMAX by PRESSUREMAX ints: pressureConvert picks the row from
     * quantized pressure and the column from the mask value.
     */
    public static final int PRESSUREMAX = 512;

    /**
     * Upper bound on tooth shading keys; toothtbl holds three ints per key, and drawDot clamps
     * every key to TOOTHBUFSIZE - 1.
     */
    public static final int TOOTHBUFSIZE = 80 * 1024;


    /**
     * Grid of sub-pixel masks for GEN brushes; the fractional part of a pen coordinate, in 0.1
     * pixel steps, picks the column and the row.
     */
    public static final int SUBBRUSH_ROW = 10;
    public static final int SUBBRUSH_COL = 10;

    /**
     * Phases kept in paintcore.segment: paintcore.reset starts at FIRSTSEGMENT, drawLine0 switches
     * to CONTINUESEGMENT after its first run, and ENDSEGMENT stamps through the segment and then
     * drops the carried distance.
     */
    public static final int FIRSTSEGMENT = 1;
    public static final int CONTINUESEGMENT = 2;
    public static final int ENDSEGMENT = 3;

    // drawing modes used by drawDot
    private static final int PEN_DRAW = 0;
    /**
     * PEN_CLR multiplies the pen colour into the layer, PEN_ERSE clears, PEN_TOOTH writes shaded
     * colours from toothtbl, and PEN_FREECA is the water mode that tracks each pixel in drawmask.
     */
    private static final int PEN_CLR = 1;
    private static final int PEN_ERSE = 2;
    private static final int PEN_TOOTH = 3;
    private static final int PEN_FREECA = 4;


    /**
     * Supplies the flip mode, read once per drawDot and once per doMove for the dirty rectangle.
     */
    public PenEngine engine;

    /**
     * Target layer and its size, refreshed by doDown and doMove; drawAdjustRect and the
     * direct-path check in drawDot rely on layerwidth and layerheight.
     */
    public LayerPtr layer;
    public int layerwidth;
    public int layerheight;
    /**
     * Exist only during a water-pen stroke: drawmask records the strength already laid on each
     * pixel, drawsave is built from the layer pixels when the stroke starts.
     */
    public DibMemory drawmask;
    public DibMemory drawsave;

    /**
     * A non-null region forces drawDot onto its per-pixel checked path; the two textures, when
     * present, tile over the layer and supply colour and alpha per pixel.
     */
    public DibRgn rgn;
    public DibMemory texrgb;
    public DibMemory texgray;

    /**
     * Stroke colour and opacity, replaced by every doMove before drawing.
     */
    public int clr_r;
    public int clr_g;
    public int clr_b;
    public float clr_alpha;
    /**
     * Drives the random pixel drop-out of the GUN1 and CHALK pens in pressureConvert.
     */
    public Random random;
    public PenPara para;
    public PenBrush brush;
    public PenPaintCore paintcore;
    /**
     * Union of all stamped rectangles for the current doMove; cleared at its start and handed back
     * to the caller after flipping.
     */
    public DibRect rcdirty;


    /**
     * The helper objects are created before reset because reset calls their own reset methods and
     * rcdirty.make.
     */
    public LayerPen(PenEngine engine) {
        this.engine = engine;

        rcdirty = new DibRect();
        random = new Random();
        para = new PenPara();
        brush = new PenBrush();
        paintcore = new PenPaintCore();
        reset();
    }

    /**
     * Returns the pen to the unloaded state; brush.reset drops the mask arrays and para.reset
     * restores the default asset path and the NOUSE type.
     */
    public void reset() {
        bload = false;

        layer = null;
        layerwidth = 0;
        layerheight = 0;

        texrgb = null;
        texgray = null;

        drawsave = null;
        drawmask = null;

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
     * Number of masks in a PRESSUREDIB brush: the brush width capped at 100, so width 40 gives 40
     * masks and width 160 gives 100.
     */
    public static int commonBrushArrayMax(PenBrush brush) {
        return Math.min(brush.width, 100);
    }

    /**
     * Row-major index into the 10x10 sub-brush grid: row 3, column 7 gives 37.
     */
    public static int commonBrushArrayIndex(int row, int col) {
        return row * SUBBRUSH_COL + col;
    }

    public static void commonUnionDirty(DibRect dirty, DibRect rect) {
        DibRect.doUnion(dirty, rect);
    }

    /**
     * Converts 0..255 RGB to HSL with all three results in 0..1 and hue as a fraction of a turn.
     * Example: pure red gives max 1, min 0, l 0.5, hue 0 and s = 1 / (2 - 1) = 1. Equal channels
     * give a grey with h and s both 0.
     */
    public static void commonRGBtoHSL(int r, int g, int b, float[] hsl) {
        float fr = r / 255.0f;
        float fg = g / 255.0f;
        float fb = b / 255.0f;

        float max = Math.max(fr, Math.max(fg, fb));
        float min = Math.min(fr, Math.min(fg, fb));
        float sum = max + min;

        float l = sum / 2.0f;
        float h = 0.0f;
        float s;

        if (max == min) {
            s = 0.0f;
        } else {
            float delta = max - min;

            float hue;
            if (fr == max) {
                hue = (fg - fb) / delta;
            } else if (fg == max) {
                hue = (fb - fr) / delta + 2.0f;
            } else {
                hue = (fr - fg) / delta + 4.0f;
            }
            hue /= 6.0f;
            h = hue < 0.0f ? hue + 1.0f : hue;

            // Saturation uses max + min below half lightness and 2 - max - min above; sum cannot
            // be zero in this branch because max is above min and min is at least 0.
            s = l < 0.5f ? (max - min) / sum : (max - min) / (2.0f - max - min);
        }

        hsl[0] = h;
        hsl[1] = s;
        hsl[2] = l;
    }

    /**
     * Inverse of commonRGBtoHSL; note the parameter order is hue, lightness, saturation. Channels
     * are truncated, not rounded, so 1.0 gives 255 and 0.5 gives 127.
     */
    public static void commonHLStoRGB(float h, float l, float s, int[] rgb) {
        float r;
        float g;
        float b;

        if (s == 0.0f) {
            r = l;
            g = l;
            b = l;
        } else {
            float q;
            if (l <= 0.5f) {
                q = (s + 1.0f) * l;
            } else {
                q = l + s - s * l;
            }
            float p = l * 2.0f - q;

            // The float constant is one third: red is sampled a third of a turn ahead of the hue
            // and blue a third behind.
            r = commonHuetoRGB(p, q, h + 0.33333334f);
            g = commonHuetoRGB(p, q, h);
            b = commonHuetoRGB(p, q, h - 0.33333334f);
        }

        rgb[0] = (int) (r * 255.0f);
        rgb[1] = (int) (g * 255.0f);
        rgb[2] = (int) (b * 255.0f);
    }

    /**
     * Wraps t once into 0..1, then evaluates a piecewise ramp: rising from p to q below 1/6, flat
     * at q up to 1/2, falling between 1/2 and 2/3, flat at p from 2/3. Example p 0, q 1, t 0.6:
     * (0.6666667 - 0.6) * 6 gives about 0.4.
     */
    public static float commonHuetoRGB(float p, float q, float t) {
        if (t < 0.0f) t += 1.0f;
        if (t > 1.0f) t -= 1.0f;

        if (t * 6.0f < 1.0f) return p + (q - p) * t * 6.0f;
        if (t * 2.0f < 1.0f) return q;
        if (!(3.0f * t < 2.0f)) return p;

        return p + (q - p) * (0.6666667f - t) * 6.0f;
    }

    /**
     * Tooth radius from the scaled width: half is (width - 2) / 2, raised to at least 2, then
     * reduced by one. Example width 20: half 9 becomes 8, diameter 16, edge 3.2, result 8.0. Width
     * 4: half 1 is raised to 2 and reduced to 1, giving 1.0.
     */
    public static float commonGetToothR(int width) {
        int half = (width - 2) / 2;
        if (half < 2) half = 2;
        half--;

        int diameter = half * 2;
        float edge = diameter / 5.0f;
        if (edge < 1.0f) edge = 1.0f;

        return Math.max((diameter >> 1) - edge + edge, 1.0f);
    }

    /**
     * Types without a case, NOUSE included, get an empty prefix.
     */
    public static String commonHeadName(int type) {
        String head;
        switch (type) {
        case PENTYPE_FLASH:
            head = "fl";
            break;
        case PENTYPE_PENCIL:
            head = "pe";
            break;
        case PENTYPE_GUN0:
            head = "g0";
            break;
        case PENTYPE_GUN1:
            head = "g1";
            break;
        case PENTYPE_WATERDIB:
            head = "wa";
            break;
        case PENTYPE_BRUSHDIB:
            head = "br";
            break;
        case PENTYPE_MARK:
            head = "ma";
            break;
        case PENTYPE_CRAYON:
            head = "cr";
            break;
        case PENTYPE_CHALK:
            head = "ch";
            break;
        case PENTYPE_TOOTH:
            head = "to";
            break;
        case PENTYPE_CAODIB:
            head = "ca";
            break;
        case PENTYPE_HARDRUBBER:
            head = "hr";
            break;
        default:
            head = "";
            break;
        }
        return head;
    }

    /**
     * Fails when no asset path is set or the pressure table asset cannot be imported.
     */
    public boolean pressureLoad() {
        if (para.respath == null) return false;
        if (!pressureFromDib()) return false;
        return true;
    }

    /**
     * Remaps the GEN mask through the pressure table; other kinds return at once. cur is the
     * pressure scaled to 0..511 and truncated. Example pressure 0.5: cur 255, key 130560, so a
     * mask value v becomes pressuremask[130560 + v].
     */
    public void pressureConvert(float out_pressure) {
        if (brush.kind != BRUSHTYPE_GEN) return;

        int width = brush.width;
        int board = width * width;

        int cur = (int) (out_pressure * (PRESSUREMAX - 1));
        cur = Math.max(cur, 0);
        cur = Math.min(cur, PRESSUREMAX - 1);

        int[] pressure = brush.pressuremask;
        int[] dst = brush.curbrushmask;

        switch (para.type) {
        case PENTYPE_FLASH: {
            int[] src = brush.psize_buf;

            // The current mask is copied to psize_buf first so the lookup reads original values
            // while dst is overwritten in place.
            System.arraycopy(dst, 0, src, 0, board);

            int key = 0;
            key = cur * PRESSUREMAX;
            for (int i = 0; i < board; i++) dst[i] = pressure[src[i] + key];

            break;
        }
        case PENTYPE_PENCIL:
        case PENTYPE_MARK:
        case PENTYPE_CRAYON: {
            int[] src = brush.psize_buf;

            System.arraycopy(dst, 0, src, 0, board);

            int key = 0;
            key = cur * PRESSUREMAX;
            int i;
            for (i = 0; i < board; i++) dst[i] = pressure[src[i] + key];

            System.arraycopy(dst, 0, src, 0, board);

            // the index is not reset, so this second pass never runs
            key += PRESSUREMAX / 2;
            for (; i < board; i++) dst[i] = pressure[src[i] + key];

            break;
        }
        case PENTYPE_GUN1: {
            int[] src = brush.psize_buf;
            System.arraycopy(dst, 0, src, 0, board);

            int key = cur * PRESSUREMAX;
            int i;
            for (i = 0; i < board; i++) {
                // nextInt(11) yields 0..10, so values 0 and 1 clear the pixel: about 2 in 11 mask
                // pixels drop out on each stamp, giving a speckled spray.
                int val = random.nextInt(11);
                if (val < 2) {
                    dst[i] = 0;
                } else {
                    dst[i] = pressure[src[i] + key];
                }
            }

            System.arraycopy(dst, 0, src, 0, board);

            // the index is not reset, so this second pass never runs
            key += PRESSUREMAX / 2;
            for (; i < board; i++) dst[i] = pressure[src[i] + key];

            break;
        }
        case PENTYPE_CHALK: {
            int[] src = brush.psize_buf;

            System.arraycopy(dst, 0, src, 0, board);

            int key = cur * PRESSUREMAX;
            int i;
            for (i = 0; i < board; i++) {
                // Same drop-out as GUN1 with nextInt(13), so about 2 in 13 pixels are cleared for
                // a finer chalk grain.
                int val = random.nextInt(13);
                if (val < 2) {
                    dst[i] = 0;
                } else {
                    dst[i] = pressure[src[i] + key];
                }
            }

            System.arraycopy(dst, 0, src, 0, board);

            // the index is not reset, so this second pass never runs
            key += PRESSUREMAX / 2;
            for (; i < board; i++) dst[i] = pressure[src[i] + key];

            break;
        }
        default:
            break;

        }

    }

    /**
     * Fills brush.curbrushmask for one stamp at (ax, ay) with the given pressure, according to
     * brush.kind; it returns true for every kind.
     */
    public boolean maskGet(float ax, float ay, float out_pressure) {
        int width = brush.width;
        int board = width * width;

        int[] dst = brush.curbrushmask;

        switch (brush.kind) {
        case BRUSHTYPE_GEN: {
            // Fractional position picks the sub-brush: ax 12.37 gives 0.37 / 0.1 = 3.7, truncated
            // to 3; the clamp keeps rounding at the top of the range inside 0..9.
            int x = (int) ((ax - Math.floor(ax)) / 0.1f);
            x = Math.max(x, 0);
            x = Math.min(x, SUBBRUSH_ROW - 1);

            int y = (int) ((ay - Math.floor(ay)) / 0.1f);
            y = Math.max(y, 0);
            y = Math.min(y, SUBBRUSH_COL - 1);

            // Arguments are column then row; maskDefault builds the index as y * 10 + x, so the
            // vertical fraction selects the grid row.
            maskDefault(x, y);

            pressureConvert(out_pressure);
            break;
        }
        case BRUSHTYPE_ONEDIB: {
            maskDefault(0, 0);

            // A single mask is scaled linearly unless pressure is 1 within DibMath tolerance: a
            // value of 200 at pressure 0.5 becomes 100.
            if (!DibMath.EQUAL_F(out_pressure, 1.0f)) {
                for (int i = 0; i < board; i++) {
                    dst[i] = (int) (dst[i] * out_pressure);
                }
            }
            break;
        }
        case BRUSHTYPE_PRESSUREDIB: {
            int kind = commonBrushArrayMax(brush);

            // Higher pressure selects a lower index. With 40 masks: pressure 1 gives 0, pressure
            // 0.5 gives 20, pressure 0 gives 40, clamped to 39.
            int index = (int) Math.floor((1 - out_pressure) * kind);
            index = Math.max(index, 0);
            index = Math.min(index, kind - 1);

            System.arraycopy(brush.brushmask[index], 0, dst, 0, board);

            int type = para.type;

            // Water and cao pens also fade the chosen mask by pressure; the brush pen relies on
            // the chosen mask alone.
            if ((type == PENTYPE_WATERDIB || type == PENTYPE_CAODIB) && !DibMath.EQUAL_F(out_pressure, 1.0f)) {
                for (int i = 0; i < board; i++) {
                    dst[i] = (int) (dst[i] * out_pressure);
                }
            }
            break;
        }
        default:
            break;
        }

        return true;
    }

//---------------------------------- pen brush ----------------------------------//

    public void maskDefault(int x, int y) {
        // Out-of-grid column or row leaves curbrushmask as it was.
        if (x >= SUBBRUSH_ROW) return;
        if (y >= SUBBRUSH_COL) return;

        int width = brush.width;
        int board = width * width;

        int page = commonBrushArrayIndex(y, x);
        int[] src = brush.brushmask[page];
        int[] dst = brush.curbrushmask;
        System.arraycopy(src, 0, dst, 0, board);
    }

    /**
     * Loads the brush masks from the asset respath + head + "/" + head + "$" + width + ".bmp", so
     * a pencil of width 8 reads "pe/pe$8.bmp". The sheet layout depends on kind: a 10x10 grid of
     * width-sized tiles for GEN, a single width square for ONEDIB, a horizontal strip of
     * width-sized tiles for PRESSUREDIB. A sheet of the wrong size returns false.
     */
    public boolean brushFromDib() {
        int width = brush.width;
        String name;
        String head;

        head = commonHeadName(para.type);
        name = head + "$" + width + ".bmp";

        DibMemory dib = DibMemory.importAsset(para.respath + head + "/" + name, true);
        if (null == dib) return false;

        int[] src = dib.getPixels();

        width = brush.width;

        if (brush.kind == BRUSHTYPE_GEN) {
            int dstx;
            int dsty;

            int subwidth = dib.getWidth();

            int value = width * SUBBRUSH_ROW;
            if (subwidth != value) return false;
            int subheight = dib.getHeight();
            if (subheight != value) return false;

            for (int sx = 0; sx < SUBBRUSH_ROW; sx++) {
                for (int sy = 0; sy < SUBBRUSH_COL; sy++) {
                    // Tile (sx, sy) lands in mask sx * 10 + sy, taken from sheet column sy * width
                    // and rows starting at sx * width, so the sheet row block matches the grid row
                    // maskDefault reads.
                    int index = commonBrushArrayIndex(sx, sy);
                    int[] dst = brush.brushmask[index];

                    for (int j = 0; j < width; j++) {
                        dstx = sy * width;
                        dsty = sx * width + j;
                        // Each sheet row of width pixels becomes row j of the mask, so every mask
                        // is stored row-major as width by width.
                        System.arraycopy(src, dib.getOffset(dstx, dsty, true), dst, j * width, width);
                    }

                }
            }
        } else if (brush.kind == BRUSHTYPE_ONEDIB) {
            int subwidth = dib.getWidth();
            if (subwidth != width) return false;
            int subheight = dib.getHeight();
            if (subheight != width) return false;

            int index = 0;
            int[] dst = brush.brushmask[index];

            int dstx = 0;
            int dsty = 0;

            for (int i = 0; i < width; i++) {
                dstx = 0;
                dsty = i;
                System.arraycopy(src, dib.getOffset(dstx, dsty, true), dst, i * width, width);
            }

        } else if (brush.kind == BRUSHTYPE_PRESSUREDIB) {
            int kind = commonBrushArrayMax(brush);

            int subwidth = dib.getWidth();
            // Strip is width * kind pixels wide and width tall; tile i starts at column i * width.
            if (subwidth != width * kind) return false;
            int subheight = dib.getHeight();
            if (subheight != width) return false;

            for (int i = 0; i < kind; i++) {
                int[] dst = brush.brushmask[i];

                int dstx;
                int dsty;

                for (int j = 0; j < width; j++) {
                    dstx = i * width;
                    dsty = j;
                    System.arraycopy(src, dib.getOffset(dstx, dsty, true), dst, j * width, width);
                }
            }
        }

        dib.dispose();
        return true;
    }

    public boolean brushLoad() {

        if (para.respath == null) return false;
        if (!brushFromDib()) return false;
        return true;
    }

    /**
     * Loads the pressure table from head + "$pre.bmp" in the pen's folder; a missing asset returns
     * false. An asset that is not PRESSUREMAX square is released and the table keeps its current
     * contents.
     */
    public boolean pressureFromDib() {
        int[] dest = brush.pressuremask;

        String name;
        String head;

        head = commonHeadName(para.type);
        name = head + "$pre.bmp";

        DibMemory dib = DibMemory.importAsset(para.respath + head + "/" + name, true);
        if (null == dib) return false;

        if (dib.getWidth() != PRESSUREMAX || dib.getHeight() != PRESSUREMAX) {
            dib.dispose();
            return true;
        }

        int[] src = dib.getPixels();
        System.arraycopy(src, 0, dest, 0, dib.getLength());

        dib.dispose();

        return true;
    }

    /**
     * Allocates all mask arrays for the given width; brush.kind must already be set, since it
     * decides how many masks are made. Example width 24: each mask has 576 ints, and a GEN brush
     * allocates 100 of them. The pressure table is always 262144 ints.
     */
    public boolean brushInit(int width) {
        brush.width = width;
        int board = width * width;

        brush.curbrushmask = new int[board];
        if (null == brush.curbrushmask) {
            return false;
        }

        brush.pressuremask = new int[PRESSUREMAX * PRESSUREMAX];
        if (null == brush.pressuremask) {
            return false;
        }

        if (brush.kind == BRUSHTYPE_GEN) {
            brush.brushmask = new int[SUBBRUSH_ROW * SUBBRUSH_COL][board];
        } else if (brush.kind == BRUSHTYPE_ONEDIB) {
            brush.brushmask = new int[1][board];
        } else if (brush.kind == BRUSHTYPE_PRESSUREDIB) {
            int kind = commonBrushArrayMax(brush);
            brush.brushmask = new int[kind][board];
        }

        if (null == brush.brushmask) {
            return false;
        }

        brush.psize_buf = new int[board];

        return true;
    }

    /**
     * Drops the mask references; brush.kind must still match the kind used by brushInit because it
     * decides which slots are cleared.
     */
    public void brushFree() {
        if (brush.kind == BRUSHTYPE_GEN) {
            for (int i = 0; i < SUBBRUSH_ROW * SUBBRUSH_COL; i++) {
                brush.brushmask[i] = null;
            }
        } else if (brush.kind == BRUSHTYPE_ONEDIB) {
            brush.brushmask[0] = null;
        } else if (brush.kind == BRUSHTYPE_PRESSUREDIB) {
            int kind = commonBrushArrayMax(brush);
            for (int i = 0; i < kind; i++) {
                brush.brushmask[i] = null;
            }
        }
        brush.brushmask = null;
        brush.curbrushmask = null;
        brush.pressuremask = null;
        brush.psize_buf = null;
    }

    /**
     * Stamp rectangle centred on the floored point, using width - 1 as its extent. Example width
     * 8, ax 10.4: left floor(10 - 3.5) = 6; GEN right ceil(10 + 0.9 + 3.5) = 15, nine columns; the
     * other kinds give right ceil(13.5) = 14, eight columns. drawDot caps the span at the brush
     * width.
     */
    public void brushGetRect(DibRect rect, float ax, float ay) {
        int width = brush.width - 1;
        int height = brush.width - 1;

        if (brush.kind == BRUSHTYPE_GEN) {
            rect.left = (int) Math.floor(Math.floor(ax) - width / 2.0);
            rect.top = (int) Math.floor(Math.floor(ay) - height / 2.0);
            rect.right = (int) (Math.ceil(Math.floor(ax) + 0.9 + width / 2.0));
            rect.bottom = (int) (Math.ceil(Math.floor(ay) + 0.9 + height / 2.0));
        } else if (brush.kind == BRUSHTYPE_ONEDIB) {
            rect.left = (int) Math.floor(Math.floor(ax) - width / 2.0);
            rect.top = (int) Math.floor(Math.floor(ay) - height / 2.0);
            rect.right = (int) (Math.ceil(Math.floor(ax) + width / 2.0));
            rect.bottom = (int) (Math.ceil(Math.floor(ay) + height / 2.0));
        } else if (brush.kind == BRUSHTYPE_PRESSUREDIB) {
            rect.left = (int) Math.floor(Math.floor(ax) - width / 2.0);
            rect.top = (int) Math.floor(Math.floor(ay) - height / 2.0);
            rect.right = (int) (Math.ceil(Math.floor(ax) + width / 2.0));
            rect.bottom = (int) (Math.ceil(Math.floor(ay) + height / 2.0));
        }
    }

    /**
     * Order matters: brushInit allocates the pressure table and masks that pressureLoad and
     * brushLoad then fill.
     */
    public boolean brushCreate(int width) {
        if (!brushInit(width)) return false;
        if (!pressureLoad()) return false;
        if (!brushLoad()) return false;

        return true;
    }

//----------------------------------- paint ----------------------------------//

    public boolean drawAdjustRect(DibRect rect) {
        int border = brush.width;

        if (rect.left < -border) rect.left = -border;
        if (rect.left >= layerwidth + border) rect.left = layerwidth + border;
        if (rect.right < -border) rect.right = -border;
        if (rect.right >= layerwidth + border) rect.right = layerwidth + border;
        if (rect.top < -border) rect.top = -border;
        if (rect.top >= layerheight + border) rect.top = layerheight + border;
        if (rect.bottom < -border) rect.bottom = -border;
        if (rect.bottom >= layerheight + border) rect.bottom = layerheight + border;

        if (rect.left >= rect.right || rect.top >= rect.bottom) return false;

        return true;
    }

    /**
     * Composites one brush stamp into rect, whose top-left is the mask origin; returns false when
     * the clamped rectangle is empty. The mode comes from the rubber flag or the pen type, and the
     * final step clears btoothfirst so later dots reuse the tooth shading.
     */
    public boolean drawDot(float penx, float peny, DibRect rect) {
        DibColor clr = paintcore.clr_buf;
        DibColor tmp = paintcore.clrtmp_buf;
        DibRect fill = paintcore.rctmp_buf;

        DibMemory rgb = texrgb;
        DibMemory gray = texgray;

        float[] hsl = paintcore.hsl_buf;
        int[] rgb1 = paintcore.rgb_buf;

        int flip = engine.getFlip();
        float tooth_v1x = 0.0f;
        float tooth_v1y = 0.0f;
        float tooth_v1z = 0.0f;
        int tooth_toothstep = 0;
        int type = 0;

        if (para.brubber) {
            type = PEN_ERSE;
        } else {
            switch (para.type) {
            default:
                type = PEN_DRAW;
                break;
            case PENTYPE_MARK:
                type = PEN_CLR;
                break;
            case PENTYPE_TOOTH:
                type = PEN_TOOTH;
                // Fixed light direction for tooth shading, and a row stride of twice the brush
                // width for keys into toothtbl.
                tooth_v1x = -1 / (float) Math.sqrt(4);
                tooth_v1y = -1 / (float) Math.sqrt(4);
                tooth_v1z = 1 / (float) Math.sqrt(3);
                tooth_toothstep = brush.width * 2;
                break;

            case PENTYPE_WATERDIB:
                type = PEN_FREECA;
                break;

            }
        }

        int penw = brush.width;
        int penh = brush.width;

        int i;

        if (!drawAdjustRect(rect)) return false;

        // Effective pressure is curpressure * scalepressure, raised to minpressure and capped at
        // 1. For the marker (scale 5, minimum 0.5): 0.05 gives 0.25, lifted to 0.5; 0.3 gives 1.5,
        // capped to 1.
        float pressure = Math.min(Math.max(paintcore.curpressure * para.scalepressure, para.minpressure),
                1.0f);
        if (!maskGet(penx, peny, pressure)) return false;

        // Caps the drawn span at the mask size, since brushGetRect can yield one extra column or
        // row for GEN brushes: nine becomes eight for width 8.
        int rw = Math.min(rect.right - rect.left, penw);
        int rh = Math.min(rect.bottom - rect.top, penh);

        int[] mask = brush.curbrushmask;

        clr.r = clr_r;
        clr.g = clr_g;
        clr.b = clr_b;
        // Opaque by default; a gray texture replaces this alpha per pixel.
        clr.a = 255;

        int texgray_w = 0;
        int texgray_h = 0;
        if (null != gray) {
            texgray_w = gray.getWidth();
            texgray_h = gray.getHeight();
        }

        int texrgb_w = 0;
        int texrgb_h = 0;
        if (null != rgb) {
            texrgb_w = rgb.getWidth();
            texrgb_h = rgb.getHeight();
        }

        // The direct path needs no region and the whole rect inside the layer. Only then can
        // offsets advance by offset++ without per-pixel bounds or region checks.
        int norgn = rgn == null ? 1 : 0;

        // Layer bounds; the direct path is taken only when rect lies wholly inside them and no
        // region is set.
        fill.make(0, 0, layerwidth, layerheight);
        boolean infill = DibRect.isInclude(fill, rect);
        int direct = (infill && norgn != 0) ? 1 : 0;

        int pos = 0;

        int pixx;
        int pixy;
        int offset;
        int penclr; // value of brush

            // pos is the start of mask row i; it advances by the full mask width even though only
            // rw columns are read.
            for (i = 0; i < rh; i++, pos += penw) {
                if (direct != 0) {
                    pixx = rect.left;
                    pixy = rect.top + i;
                    // Offset is computed once per row and then advanced with the column, avoiding
                    // a getOffset call per pixel.
                    offset = layer.getOffset(pixx, pixy);

                    for (int j = 0; j < rw; j++, offset++, pixx++) {
                        penclr = mask[pos + j];

                        if (penclr == 0) continue;
                        // end if zero area

                        if (type == PEN_FREECA) {
                            // Water pen lifts every non-zero mask value to minpixelvalue: with
                            // 160, a value of 40 becomes 160.
                            penclr = Math.max(penclr, para.minpixelvalue);
                        }

                        float fpenclr = penclr / 255.0f;

                        if (null != gray) {
                            // Textures tile through the absolute coordinate modulo their size;
                            // only the low byte of the gray texture pixel is used as alpha.
                            clr.a = gray.getPixel(Math.abs(pixx) % texgray_w, Math.abs(pixy) % texgray_h, true) & 0xff;
                        }

                        if (null != rgb) {
                            int color = rgb.getPixel(Math.abs(pixx) % texrgb_w, Math.abs(pixy) % texrgb_h, true);

                            // The colour texture replaces RGB but keeps the alpha already taken
                            // from the gray texture.
                            int alpha = clr.a;
                            clr.make(color);
                            clr.a = alpha;
                        }

                        // Final alpha multiplies mask strength, stroke opacity and texture alpha:
                        // mask 128, opacity 1 and alpha 255 give about 0.502.
                        float alpha = fpenclr * clr_alpha * clr.a / 255.0f;

                        switch (type) {
                        default:
                            PenFlip.setOffsetPixel(layer, offset, pixx, pixy, clr.r, clr.g, clr.b, alpha, rgn, flip);
                            break;

                        case PEN_FREECA: {
                            // First touch of a pixel in this stroke paints it and records the
                            // strength, at least 1 so that 0 keeps meaning untouched. A later
                            // touch acts only when this stamp is at the minimum and the pixel
                            // holds more: the pixel is restored from drawsave and repainted at
                            // minimum alpha, so overlapping dabs do not build up.
                            if (drawmask != null && drawsave != null) {
                                int oldvalue = drawmask.getPixel(pixx, pixy, false);

                                if (oldvalue == 0) {
                                    PenFlip.setOffsetPixel(layer, offset, pixx, pixy, clr.r, clr.g, clr.b, alpha, rgn, flip);

                                    drawmask.setPixel(pixx, pixy, Math.max(penclr, 1), false);
                                } else if (penclr <= para.minpixelvalue && oldvalue > para.minpixelvalue) {
                                    float alpha1 = para.minpixelvalue / 255.0f * clr_alpha * clr.a / 255.0f;

                                    tmp.make(drawsave.getPixel(pixx, pixy, false));
                                    layer.replaceOffsetPixel(offset, pixx, pixy, tmp.r, tmp.g, tmp.b, tmp.a / 255.0f);

                                    PenFlip.setOffsetPixel(layer, offset, pixx, pixy, clr.r, clr.g, clr.b, alpha1, rgn, flip);
                                    drawmask.setPixel(pixx, pixy, Math.max(para.minpixelvalue, 1), false);
                                }
                            }
                            break;
                        }

                        case PEN_CLR: {
                            // Multiply blend: each channel becomes (1 - alpha) * layer + alpha *
                            // pen * layer. Example layer 200, pen 128, alpha 0.5: 0.392 + 0.197 =
                            // 0.589, giving 150, which is then written with the same alpha.
                            float a_up = 1.0f - alpha;

                            // Fills layer.clr_buf, which the lines below read as the current layer
                            // colour.
                            layer.getOffsetPixel(offset);

                            float l_r = layer.clr_buf.r / 255.0f;
                            float l_g = layer.clr_buf.g / 255.0f;
                            float l_b = layer.clr_buf.b / 255.0f;
                            float p_r = clr.r / 255.0f;
                            float p_g = clr.g / 255.0f;
                            float p_b = clr.b / 255.0f;

                            int r = (int)(255.0f * (a_up * l_r + p_r * l_r * alpha));
                            r = Math.min(Math.max(r, 0), 255);

                            int g = (int)(255.0f * (a_up * l_g + p_g * l_g * alpha));
                            g = Math.min(Math.max(g, 0), 255);

                            int b = (int)(255.0f * (a_up * l_b + p_b * l_b * alpha ));
                            b = Math.min(Math.max(b, 0), 255);

                            PenFlip.setOffsetPixel(layer, offset, pixx, pixy, r, g, b, alpha, rgn, flip);
                            break;
                        }

                        case PEN_ERSE: {
                            PenFlip.clearOffsetPixel(layer, offset, pixx, pixy, alpha, rgn, flip);
                            break;
                        }
                        case PEN_TOOTH: {
                            // Key for this mask position; toothtbl stores three channels per key.
                            int akey = Math.min(i * tooth_toothstep + j, TOOTHBUFSIZE - 1);

                            // Channels below 10 are forced to 0 before the hue is taken.
                            if (clr.r < 10)
                                clr.r = 0;
                            if (clr.g < 10)
                                clr.g = 0;
                            if (clr.b < 10)
                                clr.b = 0;

                            // Only the first drawDot of a stroke computes the shading table; later
                            // dots read it back, so the shade depends on mask position alone.
                            // paintcore.reset sets the flag again and zeroes the table.
                            if (paintcore.btoothfirst) {
                                commonRGBtoHSL(clr.r, clr.g, clr.b, hsl);
                                // With lightness forced to 0 the shaded lightness reduces to f
                                // clamped to 0..1, and the 0.2 floor below stays at 0.
                                hsl[2] = 0.0f;

                                float v2x = 0;
                                float v2y = 0;
                                float v2z = 0;

                                // Outside radius toothr the surface normal lies flat (z 0); inside
                                // it the z part rises as the distance from the pen centre shrinks.
                                int px = i - rw / 2;
                                int py = j - rh / 2;
                                float r1 = (float) Math.sqrt(px * px + py * py);

                                float r = para.toothr;
                                if (r1 >= r) {
                                    v2x = (pixx - penx) / r1;
                                    v2y = (pixy - peny) / r1;
                                    v2z = 0;
                                } else {
                                    v2x = (pixx - penx) / r;
                                    v2y = (pixy - peny) / r;
                                    float tmp1 = 1 - v2x * v2x - v2y * v2y;
                                    tmp1 = Math.abs(tmp1);
                                    v2z = (float) Math.sqrt(tmp1);
                                }

                                // Dot product of that normal with the fixed light direction gives
                                // the lightness.
                                float f = v2x * tooth_v1x + v2y * tooth_v1y + v2z * tooth_v1z;

                                float l = (1.0f - hsl[2]) * f + hsl[2];

                                l = Math.min(1, l);
                                l = Math.max(0, l);
                                l = Math.max(l, hsl[2] * 0.2f);
                                commonHLStoRGB(hsl[0], l, hsl[1], rgb1);

                                paintcore.toothtbl[akey * 3 + 0] = rgb1[0];
                                paintcore.toothtbl[akey * 3 + 1] = rgb1[1];
                                paintcore.toothtbl[akey * 3 + 2] = rgb1[2];
                            } else {
                                rgb1[0] = paintcore.toothtbl[akey * 3 + 0];
                                rgb1[1] = paintcore.toothtbl[akey * 3 + 1];
                                rgb1[2] = paintcore.toothtbl[akey * 3 + 2];
                            }
                            PenFlip.setOffsetPixel(layer, offset, pixx, pixy, rgb1[0], rgb1[1], rgb1[2], alpha, rgn, flip);
                            break;
                        }

                        }// end switch

                    }// end for x

                }

                else {
                    // Checked path: each pixel gets its coordinates and is skipped outside the
                    // region or the layer. Tooth pixels skip those tests here and check only the
                    // region before writing.
                    for (int j = 0; j < rw; j++) {
                        penclr = mask[pos + j];

                        if (penclr == 0) continue;
                        // end if zero area

                        if (type == PEN_FREECA) {
                            penclr = Math.max(penclr, para.minpixelvalue);
                        }

                        float fpenclr = penclr / 255.0f;

                        pixx = rect.left + j;
                        pixy = rect.top + i;
                        if (type != PEN_TOOTH) {
                            if (!DibRgn.isPixelIn(rgn, pixx, pixy)) continue;

                            if (!layer.isPixelIn(pixx, pixy)) continue;
                        }

                        if (null != gray) {
                            clr.a = gray.getPixel(Math.abs(pixx) % texgray_w, Math.abs(pixy) % texgray_h, true) & 0xff;
                        }

                        if (null != rgb) {
                            int color = rgb.getPixel(Math.abs(pixx) % texrgb_w, Math.abs(pixy) % texrgb_h, true);

                            int alpha = clr.a;
                            clr.make(color);
                            clr.a = alpha;
                        }

                        float alpha = fpenclr * clr_alpha * clr.a / 255.0f;

                        switch (type) {
                        default: {
                            PenFlip.setPixel(layer, pixx, pixy, clr.r, clr.g, clr.b, alpha, rgn, false, flip);
                            break;
                        }

                        case PEN_FREECA: {
                            if (drawmask != null && drawsave != null) {
                                int oldvalue = drawmask.getPixel(pixx, pixy, false);

                                if (oldvalue == 0) {
                                    PenFlip.setPixel(layer, pixx, pixy, clr.r, clr.g, clr.b, alpha, rgn, false, flip);

                                    drawmask.setPixel(pixx, pixy, Math.max(penclr, 1), false);
                                } else if (penclr <= para.minpixelvalue && oldvalue > para.minpixelvalue) {
                                    float alpha1 = para.minpixelvalue / 255.0f * clr_alpha * clr.a / 255.0f;

                                    tmp.make(drawsave.getPixel(pixx, pixy, false));
                                    layer.replacePixel(pixx, pixy, tmp.r, tmp.g, tmp.b, tmp.a / 255.0f);

                                    PenFlip.setPixel(layer, pixx, pixy, clr.r, clr.g, clr.b, alpha1, rgn, false, flip);
                                    drawmask.setPixel(pixx, pixy, Math.max(para.minpixelvalue, 1), false);
                                }
                            }
                            break;
                        }

                        case PEN_CLR: {
                            float a_up = 1.0f - alpha;

                            layer.getPixel(pixx, pixy);

                            float l_r = layer.clr_buf.r / 255.0f;
                            float l_g = layer.clr_buf.g / 255.0f;
                            float l_b = layer.clr_buf.b / 255.0f;
                            float p_r = clr.r / 255.0f;
                            float p_g = clr.g / 255.0f;
                            float p_b = clr.b / 255.0f;

                            int r = (int)(255.0f * (a_up * l_r + p_r * l_r * alpha));
                            r = Math.min(Math.max(r, 0), 255);

                            int g = (int)(255.0f * (a_up * l_g + p_g * l_g * alpha));
                            g = Math.min(Math.max(g, 0), 255);

                            int b = (int)(255.0f * (a_up * l_b + p_b * l_b * alpha));
                            b = Math.min(Math.max(b, 0), 255);

                            PenFlip.setPixel(layer, pixx, pixy, r, g, b, alpha, rgn, false, flip);
                            break;
                        }

                        case PEN_ERSE: {
                            PenFlip.clearPixel(layer, pixx, pixy, alpha, rgn, false, flip);
                            break;
                        }
                        case PEN_TOOTH: {
                            int akey = Math.min(i * tooth_toothstep + j, TOOTHBUFSIZE - 1);

                            if (clr.r < 10)
                                clr.r = 0;
                            if (clr.g < 10)
                                clr.g = 0;
                            if (clr.b < 10)
                                clr.b = 0;

                            if (paintcore.btoothfirst) {
                                commonRGBtoHSL(clr.r, clr.g, clr.b, hsl);
                                hsl[2] = 0.0f;

                                float v2x = 0;
                                float v2y = 0;
                                float v2z = 0;

                                int px = i - rw / 2;
                                int py = j - rh / 2;
                                float r1 = (float) Math.sqrt(px * px + py * py);

                                float r = para.toothr;
                                if (r1 >= r) {
                                    v2x = (pixx - penx) / r1;
                                    v2y = (pixy - peny) / r1;
                                    v2z = 0;
                                } else {
                                    v2x = (pixx - penx) / r;
                                    v2y = (pixy - peny) / r;
                                    float tmp1 = 1 - v2x * v2x - v2y * v2y;
                                    tmp1 = Math.abs(tmp1);
                                    v2z = (float) Math.sqrt(tmp1);
                                }

                                float f = v2x * tooth_v1x + v2y * tooth_v1y + v2z * tooth_v1z;

                                float l = (1.0f - hsl[2]) * f + hsl[2];

                                l = Math.min(1, l);
                                l = Math.max(0, l);
                                l = Math.max(l, hsl[2] * 0.2f);
                                commonHLStoRGB(hsl[0], l, hsl[1], rgb1);

                                paintcore.toothtbl[akey * 3 + 0] = rgb1[0];
                                paintcore.toothtbl[akey * 3 + 1] = rgb1[1];
                                paintcore.toothtbl[akey * 3 + 2] = rgb1[2];
                            } else {
                                rgb1[0] = paintcore.toothtbl[akey * 3 + 0];
                                rgb1[1] = paintcore.toothtbl[akey * 3 + 1];
                                rgb1[2] = paintcore.toothtbl[akey * 3 + 2];
                            }
                            if (DibRgn.isPixelIn(rgn, pixx, pixy)) {
                                PenFlip.setPixel(layer, pixx, pixy, rgb1[0], rgb1[1], rgb1[2], alpha, rgn, false, flip);
                            }
                            break;
                        }

                        }// end switch

                    }// end for x
                } // direct= false

            }

        paintcore.btoothfirst = false;

        return true;
    }


    /**
     * Stamps along the segment from the last point to the current one at intervals of step =
     * spacing * (width - 1), carrying the distance since the last stamp in line_left_dist. A
     * segment shorter than max(0.05 * (width - 1), 0.2) returns false; doMove then keeps the old
     * last point, so short moves add up. Example width 8, pencil spacing 0.25: step 1.75.
     */
    public boolean drawLine0() {
        DibRect rect = DibRect.create();

        int width = brush.width - 1;
        int lx = paintcore.lastx;
        int ly = paintcore.lasty;

        int cx = paintcore.curx;
        int cy = paintcore.cury;

        float lastpressure = paintcore.lastpressure;
        float dpressure = paintcore.curpressure - lastpressure;

        float left = paintcore.line_left_dist;
        float step = para.spacing * width;

        int dy = cy - ly;
        int dx = cx - lx;
        float size = (float) Math.sqrt(dx * dx + dy * dy);

        if (size < Math.max(width * 0.05, 0.2f)) return false;

        float dx0 = dx / size;
        float dy0 = dy / size;

        float ax = lx;
        float ay = ly;
        float left0 = left;
        float left1 = 0;
        float apressure = 0;

        switch (paintcore.segment) {
        // First segment stamps at 0, step, 2 * step and so on while below size, then stores size
        // minus the last stamp position. Example size 5, step 1.75: stamps at 0, 1.75 and 3.5,
        // leaving 1.5.
        case FIRSTSEGMENT: {
            left = 0;
            ax = lx + left * dx0;
            ay = ly + left * dy0;

            while (true) {
                brushGetRect(rect, ax, ay);

                // Pressure is interpolated linearly along the segment from lastpressure by the
                // travelled fraction.
                apressure = left / size * dpressure;
                apressure = lastpressure + apressure;
                paintcore.curpressure = Math.max(Math.min(apressure, 1.0f), 0.0f);

                if (drawDot(ax, ay, rect)) commonUnionDirty(rcdirty, rect);

                left1 = left + step;
                if (left1 >= size) break;
                left = left1;

                ax = lx + left * dx0;
                ay = ly + left * dy0;
            }

            // Ends at the segment's end pressure so doMove stores it as lastpressure for the next
            // segment.
            apressure = Math.max(Math.min(lastpressure + dpressure, 1.0f), 0.0f);
            paintcore.curpressure = apressure;

            left = size - left;
            paintcore.segment = CONTINUESEGMENT;
            break;
        }
        case CONTINUESEGMENT: {
            left0 = left + size;
            // Carried distance plus this segment still short of one step: no stamp, the distance
            // just grows.
            if (left0 < step) {
                left = left0;
                break;
            }

            // First stamp lands where the carried distance reaches one step. Example carried 1.5,
            // step 1.75, size 5: stamps at 0.25, 2.0 and 3.75, then 5 - 3.75 = 1.25 is carried.
            left1 = step - left;
            ax = lx + left1 * dx0;
            ay = ly + left1 * dy0;

            while (true) {
                brushGetRect(rect, ax, ay);

                apressure = left1 / size * dpressure;
                apressure = lastpressure + apressure;
                paintcore.curpressure = Math.max(Math.min(apressure, 1.0f), 0.0f);

                if (drawDot(ax, ay, rect)) commonUnionDirty(rcdirty, rect);

                if (left1 + step >= size) break;
                left1 += step;

                ax = lx + left1 * dx0;
                ay = ly + left1 * dy0;
            }

            apressure = Math.max(Math.min(lastpressure + dpressure, 1.0f), 0.0f);
            paintcore.curpressure = apressure;

            left = size - left1;
            break;
        }
        // Same placement as the continuing case, but no distance is carried after the last stamp.
        case ENDSEGMENT: {
            left0 = left + size;
            if (left0 < step) {
                left = left0;
                break;
            }

            left1 = step - left;
            ax = lx + left1 * dx0;
            ay = ly + left1 * dy0;

            while (true) {
                brushGetRect(rect, ax, ay);

                apressure = left1 / size * dpressure;
                apressure = lastpressure + apressure;
                paintcore.curpressure = Math.max(Math.min(apressure, 1.0f), 0.0f);

                if (drawDot(ax, ay, rect)) commonUnionDirty(rcdirty, rect);

                left1 += step;
                if (left1 >= size) break;

                ax = lx + left1 * dx0;
                ay = ly + left1 * dy0;
            }

            apressure = Math.max(Math.min(lastpressure + dpressure, 1.0f), 0.0f);
            paintcore.curpressure = apressure;

            left = 0.0f;
            break;
        }
        default:
            break;
        }

        paintcore.line_left_dist = left;
        return true;
    }

    /**
     * Stamps a whole segment from its start at every step, ignoring carried distance. Pressure is
     * either fixed or tapered: it ramps from 0 to 1 over the first quarter, holds at 1, and ramps
     * down over the last quarter, then is scaled by the given pressure. Example: fraction 0.1
     * gives 0.4, fraction 0.9 gives 1 - 0.6 = 0.4.
     */
    public boolean drawLine1(float pressure, boolean autodynamic) {
        DibRect rect = DibRect.create();

        int width = brush.width - 1;
        int lx = paintcore.lastx;
        int ly = paintcore.lasty;

        int cx = paintcore.curx;
        int cy = paintcore.cury;

        float left = paintcore.line_left_dist;
        float step = para.spacing * width;

        int dy = cy - ly;
        int dx = cx - lx;
        float size = (float) Math.sqrt(dx * dx + dy * dy);

        if (size < 0.2f) return false;

        float dx0 = dx / size;
        float dy0 = dy / size;

        float ax = lx;
        float ay = ly;
        left = 0;
        ax = lx + left * dx0;
        ay = ly + left * dy0;

        while (left < size) {
            brushGetRect(rect, ax, ay);

            float f = left / size;
            if (!autodynamic) {
                paintcore.curpressure = pressure;
            } else {
                if (f < 0.25) {
                    paintcore.curpressure = 4 * f;
                } else if (f < 0.75) {
                    paintcore.curpressure = 1.0f;
                } else {
                    paintcore.curpressure = 1.0f - 4 * (f - 0.75f);
                }
                paintcore.curpressure *= pressure;
            }

            paintcore.curpressure = Math.max(Math.min(paintcore.curpressure, 1.0f), 0.0f);

            if (drawDot(ax, ay, rect)) commonUnionDirty(rcdirty, rect);
            left = left + step;
            ax = lx + left * dx0;
            ay = ly + left * dy0;
        }

        left = 0;

        paintcore.line_left_dist = left;
        return true;
    }

    /**
     * Releases the water-pen buffers and nulls them, which drawDot checks before using the water
     * mode.
     */
    public void drawFreeMask() {
        if (drawmask != null) {
            drawmask.dispose();
            drawmask = null;
        }

        if (drawsave != null) {
            drawsave.dispose();
            drawsave = null;
        }
    }


    /**
     * Needs a layer; drawmask is a blank layer-sized buffer and drawsave is built from the layer
     * pixels as they stand at stroke start.
     */
    public void drawCreateMask() {
        if (layer == null) return;
        drawFreeMask();

        drawmask = new DibMemory(layerwidth, layerheight, null);
        drawsave = new DibMemory(layer.dib);
    }

    public boolean isValid() {
        return this.bload;
    }

    /**
     * True from a successful doDown until doUp or doCancel, while a brush is loaded.
     */
    public boolean isMove() {
        if (!isValid()) return false;

        return paintcore.is_press;
    }

    /**
     * Loads a pen: resets, enforces a width of at least 2, scales it by type, rounds it down to
     * even, sets spacing and pressure parameters and the brush kind, then creates the brush.
     * Example tooth width 5: doubled to 10, tooth radius 3.0. On any failure the pen is reset and
     * stays unloaded.
     */
    public boolean doStart(boolean brubber, int type, int width) {
        reset();
        if (width <= 2) width = 2;
        para.brubber = brubber;
        para.type = type;

        switch (para.type) {
        case PENTYPE_PENCIL: {
            width *= 1;
            break;
        }
        case PENTYPE_GUN0:
        case PENTYPE_GUN1: {
            width *= 4;
            break;
        }
        case PENTYPE_BRUSHDIB: {
            width *= 2;
            break;
        }
        case PENTYPE_TOOTH: {
            width *= 2;
            para.toothr = commonGetToothR(width);
            break;
        }
        case PENTYPE_FLASH: {
            width *= 1;
            break;
        }
        case PENTYPE_CRAYON: {
            width *= 1;
            break;
        }
        case PENTYPE_CHALK: {
            width *= 1;
            break;
        }
        case PENTYPE_CAODIB: {
            width *= 2;
            break;
        }
        }
        // Rounds down to an even width: 7 becomes 6.
        width /= 2;
        width *= 2;

        switch (para.type) {
        // Types without a case keep the reset values: spacing 0 and a GEN brush.
        default: {
            break;
        }
        case PENTYPE_PENCIL: {
            // Spacing shrinks with width and is clamped per type: a pencil of width 8 gets 2.5 / 8
            // = 0.3125, capped to 0.25.
            para.spacing = 2.5f / width;
            para.spacing = Math.min(para.spacing, 0.25f);

            para.minpressure = 0.1f;
            para.middlepressure = 0;
            para.divpressure = 1.0f;
            para.scalepressure = 1.0f;

            para.radiusscale = 0.8f;
            para.densitityscale = 1.2f;

            para.minusscale = 1.0f;

            brush.kind = BRUSHTYPE_GEN;

            break;
        }
        case PENTYPE_CHALK: {
            para.spacing = 2.5f / width;
            para.spacing = Math.max(para.spacing, 0.2f);
            para.spacing = Math.min(para.spacing, 0.5f);

            para.minpressure = 0.1f;
            para.middlepressure = 0;
            para.divpressure = 1.0f;
            para.scalepressure = 1.0f;

            para.radiusscale = 1.0f;
            para.densitityscale = 1.2f;

            para.minusscale = 1.0f;

            brush.kind = BRUSHTYPE_GEN;
            break;
        }
        case PENTYPE_GUN1: {
            para.spacing = 2.5f / width;
            para.spacing = Math.max(para.spacing, 0.2f);
            para.spacing = Math.min(para.spacing, 0.4f);

            para.minpressure = 0.2f;
            para.middlepressure = 0;
            para.divpressure = 1.0f;
            para.scalepressure = 1.0f;

            para.radiusscale = 0.5f;

            para.minusscale = 1.0f;

            brush.kind = BRUSHTYPE_GEN;
            break;
        }
        case PENTYPE_GUN0: {
            para.spacing = 5.0f / width;
            para.spacing = Math.max(para.spacing, 0.5f);
            para.spacing = Math.min(para.spacing, 1.0f);

            para.minpressure = 0.2f;
            para.middlepressure = 0;
            para.divpressure = 1.0f;
            para.scalepressure = 1.0f;

            para.radiusscale = 1.0f;
            para.densitityscale = 1.2f;

            para.minusscale = 0.5f;

            brush.kind = BRUSHTYPE_ONEDIB;
            break;
        }
        case PENTYPE_FLASH: {
            para.spacing = 3.33f / width;
            para.spacing = Math.min(para.spacing, 0.33f);

            para.minpressure = 0.0f;
            para.middlepressure = 0;
            para.divpressure = 1.0f;
            para.scalepressure = 1.0f;

            para.radiusscale = 0.9f;
            para.densitityscale = 1.2f;

            para.minusscale = 1.0f;

            brush.kind = BRUSHTYPE_GEN;
            break;
        }
        case PENTYPE_CRAYON: {
            para.spacing = 2.5f / width;
            para.spacing = Math.max(para.spacing, 0.2f);
            para.spacing = Math.min(para.spacing, 0.4f);

            para.minpressure = 0.0f;
            para.middlepressure = 0.5f;
            para.divpressure = 3.0f;
            para.scalepressure = 1.0f;

            para.radiusscale = 1.0f;
            para.densitityscale = 1.0f;

            para.minusscale = 1.0f;

            brush.kind = BRUSHTYPE_GEN;
            break;
        }
        case PENTYPE_MARK: {
            para.spacing = 2.5f / width;
            para.spacing = Math.max(para.spacing, 0.1f);
            para.spacing = Math.min(para.spacing, 0.25f);

            para.minpressure = 0.5f;
            para.middlepressure = 0.8f;
            para.divpressure = 5.0f;
            para.scalepressure = 5.0f;

            para.radiusscale = 1.0f;
            para.densitityscale = 1.2f;

            para.minusscale = 0.25f;

            brush.kind = BRUSHTYPE_GEN;
            break;
        }
        case PENTYPE_HARDRUBBER: {
            para.spacing = 2.5f / width;
            para.spacing = Math.max(para.spacing, 0.1f);
            para.spacing = Math.min(para.spacing, 0.25f);

            para.minpressure = 0.3f;
            para.middlepressure = 0.0f;
            para.divpressure = 1.0f;
            para.scalepressure = 1.0f;

            para.radiusscale = 1.0f;

            para.minusscale = 1.0f;

            brush.kind = BRUSHTYPE_ONEDIB;
            break;
        }
        case PENTYPE_WATERDIB: {
            para.spacing = 1.0f / width;
            para.spacing = Math.min(para.spacing, 0.1f);

            para.minpressure = 0.1f;
            para.middlepressure = 0;
            para.divpressure = 1.0f;
            para.scalepressure = 1.0f;

            para.radiusscale = 1.0f;

            para.minusscale = 1.0f;

            // Minimum strength that drawDot lifts water stamps to and uses to limit overlap in
            // drawmask.
            para.minpixelvalue = 160;

            brush.kind = BRUSHTYPE_PRESSUREDIB;
            break;
        }
        case PENTYPE_CAODIB: {
            para.spacing = 1.0f / width;
            para.spacing = Math.min(para.spacing, 0.1f);

            para.minpressure = 0.1f;
            para.middlepressure = 0;
            para.divpressure = 1.0f;
            para.scalepressure = 1.0f;

            para.radiusscale = 1.0f;

            para.minusscale = 1.0f;

            para.minpixelvalue = 0;

            brush.kind = BRUSHTYPE_PRESSUREDIB;
            break;
        }
        case PENTYPE_BRUSHDIB: {
            para.spacing = 2.0f / width;
            para.spacing = Math.min(para.spacing, 0.1f);

            para.minpressure = 0.1f;
            para.middlepressure = 0;
            para.divpressure = 1.0f;
            para.scalepressure = 1.0f;

            para.radiusscale = 1.0f;

            para.minusscale = 1.0f;

            brush.kind = BRUSHTYPE_PRESSUREDIB;
            break;
        }
        case PENTYPE_TOOTH: {
            para.spacing = 3.75f / width;
            para.spacing = Math.min(para.spacing, 0.4f);
            para.spacing = Math.max(para.spacing, 0.15f);

            para.minpressure = 0.1f;
            para.middlepressure = 0.5f;
            para.divpressure = 7.0f;
            para.scalepressure = 1.0f;

            para.radiusscale = 1.0f;
            para.densitityscale = 1.2f;

            para.minusscale = 0.25f;

            brush.kind = BRUSHTYPE_ONEDIB;

            break;
        }

        }

        if (!brushCreate(width)) {
            reset();
            return false;
        }

        this.bload = true;
        return true;
    }


    /**
     * Begins a stroke: requires a loaded pen and a layer, resets per-stroke state (segment phase,
     * tooth table), builds the water buffers for the water pen, and stores the clamped start point
     * and pressure as both last and current.
     */
    public boolean doDown(LayerPtr layer, int curx, int cury, float pressure, boolean press_mode) {
        if (!isValid()) return false;
        if (layer == null) return false;

        paintcore.reset();

        this.layer = layer;
        layerwidth = layer.width;
        layerheight = layer.height;

        if (para.type == PENTYPE_WATERDIB) {
            drawCreateMask();
        }

        paintcore.is_press = true;
        paintcore.press_mode = press_mode;

        paintcore.lastx = curx;
        paintcore.lasty = cury;

        paintcore.curx = curx;
        paintcore.cury = cury;

        pressure = Math.max(Math.min(pressure, 1.0f), 0.0f);
        paintcore.curpressure = pressure;
        paintcore.lastpressure = paintcore.curpressure;

        return true;
    }


    /**
     * Draws from the last point to (curx, cury). rect, when given, is emptied first so a failed
     * call reports nothing, and receives the flipped dirty area on success. Requires doDown first
     * and the same press_mode it stored. The last point and pressure advance only after drawLine0
     * succeeds.
     */
    public boolean doMove(LayerPtr layer,
                          int curx, int cury,
                          int r, int g, int b, float alpha,
                          float pressure, boolean press_mode,
                          DibMemory texrgb, DibMemory texgray, DibRgn rgn,
                          DibRect rect) {

        if (rect != null) rect.make();
        if (!isValid()) return false;

        if (layer == null) return false;

        if (!paintcore.is_press) return false;
        if (paintcore.press_mode != press_mode) return false;

        rcdirty.make();

        this.layer = layer;
        layerwidth = layer.width;
        layerheight = layer.height;

        this.rgn = rgn;

        this.texrgb = texrgb;
        this.texgray = texgray;
        // Hard rubber ignores the gray texture, so its alpha comes from the mask and opacity only.
        if (para.type == PENTYPE_HARDRUBBER) {
            this.texgray = null;
        }

        paintcore.curx = curx;
        paintcore.cury = cury;

        pressure = (float) Math.max(Math.min(pressure, 1.0), 0);
        paintcore.curpressure = pressure;

        clr_r = r;
        clr_g = g;
        clr_b = b;

        clr_alpha = alpha;

        if (!drawLine0()) return false;
        // The dirty rectangle is transformed into the flipped layer space before it reaches the
        // caller.
        PenFlip.getFlipRect(layer, rcdirty, engine.getFlip());

        if (rect != null) rect.make(rcdirty);

        paintcore.lastx = paintcore.curx;
        paintcore.lasty = paintcore.cury;
        paintcore.lastpressure = paintcore.curpressure;

        return true;
    }


    /**
     * Ends a stroke: drops the layer, resets stroke state but keeps dotnum, and frees the water
     * buffers; the brush stays loaded for the next stroke.
     */
    public boolean doUp() {
        if (!isValid()) return false;

        layer = null;

        int dotnum = paintcore.dotnum;
        paintcore.reset();

        paintcore.dotnum = dotnum;
        drawFreeMask();
        return true;
    }

    /**
     * Like doUp, but also clears rcdirty and does not keep dotnum.
     */
    public void doCancel() {
        if (!isValid()) return;

        this.layer = null;
        rcdirty.make();

        paintcore.reset();
        drawFreeMask();
    }

    /**
     * Unloads the pen: frees the brush masks and water buffers, then resets everything, including
     * bload.
     */
    public void doEnd() {
        if (!isValid()) return;

        if (para.type == PENTYPE_NOUSE) return;

        brushFree();
        drawFreeMask();
        reset();
    }

    public static void doZip() {

    }

    public void dispose() {

    }



    /**
     * Per-stroke state plus scratch objects reused by every drawDot so no allocation happens per
     * stamp.
     */
    public static class PenPaintCore {

        public DibColor clr_buf;
        public DibColor clrtmp_buf;

        public int lastx;
        public int lasty;

        public int curx;
        public int cury;

        public float lastpressure;
        public float curpressure;

        public boolean is_press;
        public boolean press_mode;
        /**
         * Distance travelled since the last stamp, carried between drawLine0 calls.
         */
        public float line_left_dist;
        public int segment;
        public int dotnum;

        public boolean btoothfirst;

        public DibRect rctmp_buf;
        public float[] hsl_buf;
        public int[] rgb_buf;
        public int[] toothtbl; // for 3D tooth, three entries per key

        /**
         * toothtbl is allocated before reset so the reset call zeroes it.
         */
        public PenPaintCore() {
            clr_buf = DibColor.create();
            clrtmp_buf = DibColor.create();
            rctmp_buf = DibRect.create();
            hsl_buf = new float[3];
            rgb_buf = new int[3];
            toothtbl = new int[TOOTHBUFSIZE * 3];
            reset();
        }

        /**
         * Restores the start-of-stroke state; the scratch buffers other than toothtbl are left as
         * they are.
         */
        public void reset() {
            lastx = 0;
            lasty = 0;
            curx = 0;
            cury = 0;
            lastpressure = 0;
            curpressure = 0;
            is_press = false;
            press_mode = false;
            line_left_dist = 0;
            segment = FIRSTSEGMENT;
            dotnum = 0;
            btoothfirst = true;
            if (toothtbl != null) Arrays.fill(toothtbl, 0);
        }
    }


    /**
     * Mask storage for the loaded brush; brushInit sizes every array from width and kind.
     */
    public static class PenBrush {
        public int width;

        /**
         * Source masks, each width * width ints row-major; curbrushmask is the working mask for
         * the current stamp, psize_buf the scratch copy used by pressureConvert.
         */
        public int[][] brushmask;
        public int[] curbrushmask;

        public int kind;
        public int[] pressuremask;
        public int[] psize_buf;
        public float curpressure;

        public PenBrush() {
            reset();
        }

        public void reset() {
            kind = BRUSHTYPE_GEN;
            width = 0;
            brushmask = null;
            curbrushmask = null;
            pressuremask = null;
            psize_buf = null;
        }
    }


    /**
     * Per-type settings filled by doStart; drawDot reads the pressure limits, minpixelvalue and
     * toothr, and the line walkers read spacing.
     */
    public static class PenPara {
        public String respath;
        public int type;
        public boolean brubber;
        public float spacing;
        public float minpressure;
        public float middlepressure;
        public float divpressure;
        public float scalepressure;
        public float radiusscale;
        public float densitityscale;
        public float minusscale;
        public int minpixelvalue;

        public float toothr;

        public PenPara() {
            reset();
        }

        public void reset() {
            this.respath = "glib/penpat/";
            // The asset base path is resolved through DibEnv; brushFromDib and pressureFromDib
            // append the pen prefix to it.
            this.respath = DibEnv.equipPath("glib/penpat/");
            type = PENTYPE_NOUSE;
            brubber = false;
            spacing = 0;
            minpressure = 0;
            middlepressure = 0;
            divpressure = 1;
            scalepressure = 1;
            radiusscale = 1;
            densitityscale = 1;
            minusscale = 1;
            minpixelvalue = 0;
            toothr = 1;
        }

    }

}
