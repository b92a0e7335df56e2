/*
 * Keeps a static catalogue of pen definitions and, per instance, one selected pen that passes
 * stroke events to one of three drawing back ends: LayerPen for KIND_OLD, LayerCust for KIND_CUST
 * and MpEngine for KIND_MP. doEquip must fill g_enginedata before any lookup or doChangeType call.
 * doChangeType picks a catalogue row and loads its resources. doChangeFloatWidth then sets the
 * width, and for the old and custom kinds it creates or restarts their state machine. Strokes
 * follow doDown, any number of doMove calls, then doUp or doCancel. Pressure and alpha are
 * normalised here before the selected back end receives them.
 */
package com.sylelix.drawing.paint.common.dib;

/**
 * One instance holds at most one active pen at a time; dispose must be called to end its state
 * machines and free the texture and MP engine.
 */
public class PenEngine {

    /**
     * Returned by getKind when no pen has loaded successfully.
     */
    public static final int KIND_NOUSE = -1;

    public static final int KIND_OLD = 0;    // 原引擎

    public static final int KIND_CUST = 1;    // 特制笔

    public static final int KIND_MP = 2;    // MP笔

    /**
     * Returned by getType when no pen is loaded, and the starting value of m_seq.
     */
    public static final int TYPE_NOUSE = -1;

    // -------------------------------------------


    public static final int TYPE_OLD_FLASH = 0;    // 	钢笔平头

    public static final int TYPE_OLD_PENCIL = 1;    // 	铅笔2B

    public static final int TYPE_OLD_GUN0 = 2;    // 	喷笔柔和

    public static final int TYPE_OLD_WATERDIB = 4;    // 	水彩干性水迹

    public static final int TYPE_OLD_BRUSHDIB = 5;    // 	毛刷

    public static final int TYPE_OLD_MARK = 6;    // 	叠加马克

    public static final int TYPE_OLD_CRAYON = 7;    // 	圆头蜡笔

    public static final int TYPE_OLD_HARDRUBBER = 11;    // 	硬边橡皮


    // -------------------------------------------


    public static final int TYPE_MP_PENCIL0 = 40;    //铅笔HB

    public static final int TYPE_MP_PENCIL1 = 41;    //铅笔4B

    public static final int TYPE_MP_PENCIL3 = 43;    //铅笔硬边

    public static final int TYPE_MP_PEN0 = 44;    //钢笔尖头

    public static final int TYPE_MP_MAO2 = 63;    //毛笔淡墨

    public static final int TYPE_MP_MAO3 = 64;    //毛笔焦墨

    /**
     * The only type for which doMove passes a non-zero time scale to MpEngine.
     */
    public static final int TYPE_MP_GUN0 = 46;    //喷笔泼洒

    public static final int TYPE_MP_WATER0 = 48;    //水彩湿性渗透

    public static final int TYPE_MP_WATER3 = 51;    //水彩平头水粉

    public static final int TYPE_MP_BRUSH1 = 53;    //油画笔点彩

    public static final int TYPE_MP_BRUSH0 = 52;    //油画笔干性油彩

    public static final int TYPE_MP_MARK0 = 58;    //方形马克

    public static final int TYPE_MP_MARK1 = 59;    //圆头马克

    public static final int TYPE_MP_MARK2 = 60;    //扁头马克

    public static final int TYPE_MP_CYAYON0 = 56;    //色粉蜡笔

    public static final int TYPE_MP_CYAYON1 = 57;    //松软蜡笔


    // -------------------------------------------


    public static final int TYPE_CUST_0 = 100;    // 特制笔0

    /**
     * Custom types are built in doEquip as TYPE_CUST_0 plus the loop index, so these fourteen
     * values must stay consecutive.
     */
    public static final int TYPE_CUST_1 = 101;    // 特制笔1

    public static final int TYPE_CUST_2 = 102;    // 特制笔2

    public static final int TYPE_CUST_3 = 103;    // 特制笔3

    public static final int TYPE_CUST_4 = 104;    // 特制笔4

    public static final int TYPE_CUST_5 = 105;    // 特制笔5

    public static final int TYPE_CUST_6 = 106;    // 特制笔6

    public static final int TYPE_CUST_7 = 107;    // 特制笔7

    public static final int TYPE_CUST_8 = 108;    // 特制笔8

    public static final int TYPE_CUST_9 = 109;    // 特制笔9

    public static final int TYPE_CUST_10 = 110;    // 特制笔10

    public static final int TYPE_CUST_11 = 111;    // 特制笔11

    public static final int TYPE_CUST_12 = 112;    // 特制笔12

    public static final int TYPE_CUST_13 = 113;    // 特制笔13


    /**
     * One catalogue row; the same instance is shared by every PenEngine that selects its type, so
     * changes made by loadCust are seen by all of them.
     */
    public static class EngineData {
        public String name;
        public int type;
        /**
         * Width range that toRealWidth maps a 0..1 width onto; for custom pens size_max starts at
         * 0 and is set by loadCust.
         */
        public float size_min;
        public float size_max;
        /**
         * Read only by findRealWidth, which maps a 0..1 value onto this integer range.
         */
        public int real_min;
        public int real_max;
        public int kind;
        public int brushtype;
        /**
         * Multiplies the incoming alpha in adjustAlpha; with 0.20 and alpha 1.0 the stroke alpha
         * becomes 0.2.
         */
        public float alphascale;
        /**
         * Number of the grey texture file loaded by loadTexGray; zero or less means no texture.
         */
        public int texgray;
        /**
         * When false, doMove draws in black and drops any colour texture.
         */
        public boolean bcolor;
        public boolean bgenpressure;
        /**
         * When set, device pressure p becomes 1 - p before clamping.
         */
        public boolean binvertpressure;
        public String brushname;
        public String desc;
        /**
         * Passed unchanged to MpEngine.doPrepare on every move.
         */
        public int mpkind;
        /**
         * When positive, loadCust caps size_max to this value.
         */
        public int para;

        /**
         * mpkind comes before brushname in the argument list even though the fields are declared
         * the other way round; para always starts at 0 and is set afterwards by the caller.
         */
        public EngineData(String name, int type, float size_min, float size_max, int real_min, int real_max, int kind
                , int brushtype, float alphascale, int texgray, boolean bcolor, boolean bgenpressure, boolean binvertpressure, int mpkind
                , String brushname, String desc) {
            this.name = name;
            this.type = type;
            this.size_min = size_min;
            this.size_max = size_max;
            this.real_min = real_min;
            this.real_max = real_max;
            this.kind = kind;
            this.brushtype = brushtype;
            this.alphascale = alphascale;
            this.texgray = texgray;
            this.bcolor = bcolor;
            this.bgenpressure = bgenpressure;
            this.binvertpressure = binvertpressure;
            this.brushname = brushname;
            this.mpkind = mpkind;
            this.desc = desc;
            this.para = 0;
        }

    }

    /**
     * Null until doEquip runs; the static find methods read it without a null check.
     */
    public static EngineData[] g_enginedata;


    /**
     * Stored by doChangeType and returned by getFlip; nothing in this class acts on it.
     */
    private int m_flip;        // 切换状态

    private int m_seq;            // 笔当前索引


    /**
     * Non-null only after doChangeType completed every load step; isValid tests this field alone.
     */
    private EngineData m_data;        // 笔定义

    /**
     * Created on the first width change of a KIND_OLD pen, not when the type is chosen.
     */
    private LayerPen m_dp;            // old笔状态机

    private DibMemory m_texgray;    // 笔形参考

    /**
     * Created on the first width change of a KIND_CUST pen.
     */
    private LayerCust m_cp;            // 特制笔状态机

    /**
     * Created by loadMp when the type is chosen, and set back to null if its start fails.
     */
    private MpEngine m_mp;            // 自制笔/橡皮引擎

    /**
     * Set at doDown and read in doMove to measure how long the stroke has lasted.
     */
    private long m_time0;        // mp时间统计
    private long m_time1;        // mp时间统计

    private boolean m_brubber;    // 真实使用橡皮情况

    /**
     * Records whether the current stroke began with device pressure; doMove rejects events whose
     * mode differs.
     */
    private boolean m_bpressmode;    // 真实使用实体笔压力情况

    /**
     * Stored real width; -1 after reset, so the first width change after a type change never
     * compares equal and always starts the state machine.
     */
    private float m_width;


    public PenEngine() {
        // Starts with no pen selected; doChangeType must succeed before any drawing call does
        // anything.
        this.reset();
    }

    public void dispose() {
        this.clear();
    }

    /**
     * Only clears references without releasing anything; clear is the path that ends and disposes
     * the held objects first.
     */
    private void reset() {
        this.m_flip = 0;
        this.m_seq = TYPE_NOUSE;
        this.m_data = null;
        this.m_dp = null;
        this.m_texgray = null;
        this.m_cp = null;
        this.m_mp = null;
        this.m_time0 = 0;
        this.m_time1 = 0;
        this.m_bpressmode = false;
        this.m_brubber = false;
        this.m_width = -1;
    }

    /**
     * Ends the old and custom state machines and disposes the MP engine and texture before reset
     * drops the references.
     */
    private void clear() {
        if (this.m_dp != null) {
            this.m_dp.doEnd();
        }
        if (this.m_cp != null) {
            this.m_cp.doEnd();
        }
        if (this.m_mp != null) {
            this.m_mp.dispose();
        }
        if (this.m_texgray != null) {
            this.m_texgray.dispose();
        }
        this.reset();
    }

    /**
     * Every public method checks this first, so calls made before a successful doChangeType return
     * neutral values instead of failing.
     */
    private boolean isValid() {
        if (this.m_data == null) {
            return false;
        }
        return true;
    }

    private boolean loadOld(EngineData data, boolean brubber) {
        return true;
    }

    /**
     * Rubber pens never get a texture. For example, texgray 3 loads glib/tex/file/tex3.bmp through
     * the asset path of DibEnv.
     */
    private void loadTexGray(EngineData data, boolean brubber) {
        if (brubber == true) {
            return;
        }
        int texgray = data.texgray;
        if (texgray <= 0) {
            return;
        }

        String file = String.format("glib/tex/file/tex%d.bmp", texgray);
        String path = DibEnv.equipPath(file);
        this.m_texgray = DibMemory.importAsset(path, true);
    }

    /**
     * Counts consecutive numbered texture files for the pen's brushtype, stopping at the first
     * missing one or after 100, and fails when even index 0 is absent.
     */
    private boolean loadCust(EngineData data, boolean brubber) {
        int i = 0;
        while (i < 100) {
            // For brushtype 2 the probed names are 002-00.bmp, 002-01.bmp and so on.
            String file = String.format("glib/tex/cust/%03d-%02d.bmp", data.brushtype, i);
            String path = DibEnv.equipPath(file);
            if (DibEnv.isExistWithAsset(path) == false) {
                break;
            }

            // 增加可用尺寸
            ++i;
        }
        if (i == 0) {
            return false;
        }

        // 尺寸上限 (适配para)
        data.size_max = i - 1;
        if (data.para > 0) {
            data.size_max = Math.min(data.size_max, data.para);
        }


        return true;
    }

    /**
     * The MP engine is created and started with the row's brushname; on failure it is disposed
     * right away, so m_mp never holds an engine that did not start.
     */
    private boolean loadMp(EngineData data, boolean brubber) {
        this.m_mp = new MpEngine(this);
        this.m_mp.init();
        if (this.m_mp.doStart(data.brushname) == false) {
            this.m_mp.dispose();
            this.m_mp = null;
            return false;
        }
        return true;
    }


    /**
     * Maps 0..1 linearly onto size_min..size_max, then quantises by kind and clamps back into the
     * range.
     */
    private float toRealWidth(float floatWidth) {
        if (this.isValid() == false) {
            return 0;
        }

        float real_width = floatWidth * (this.m_data.size_max - this.m_data.size_min) + this.m_data.size_min;
        switch (this.m_data.kind) {
            case KIND_OLD: {
                // KIND_OLD rounds down to an even width: the pencil row at 2..12 with 0.55 gives
                // 7.5, half 3, so width 6.
                int half = (int) (real_width / 2);
                real_width = half * 2;
            }
            break;

            case KIND_CUST: {
                // KIND_CUST truncates to an integer: 0..5 with 0.5 gives 2.5, so width 2; MP
                // widths keep their fraction.
                int whole = (int) real_width;
                real_width = whole;
            }
            break;

            default:
                break;
        }

        // Rounding down can fall below size_min, for example an odd size_min on an old pen, so the
        // result is clamped again.
        if (real_width < this.m_data.size_min) {
            real_width = this.m_data.size_min;
        }
        if (real_width > this.m_data.size_max) {
            real_width = this.m_data.size_max;
        }

        return real_width;
    }

    /**
     * Inverse of toRealWidth without quantising; values at or beyond the ends return exactly 0 or
     * 1.
     */
    private float toFloatWidth(float real_width) {
        if (this.isValid() == false) {
            return 0;
        }
        // Because of these two early returns, equal size_min and size_max never reach the
        // division.
        if (real_width <= this.m_data.size_min) {
            return 0.0f;
        }
        if (real_width >= this.m_data.size_max) {
            return 1.0f;
        }

        return (real_width - this.m_data.size_min) / (this.m_data.size_max - this.m_data.size_min);
    }

    /**
     * Returns the pressure handed to the back end: device pressure in pressure mode, otherwise a
     * fixed value chosen by kind.
     */
    private float adjustPressure(float value, boolean bpressmode, boolean bmove) {
        if (this.isValid() == false) {
            return value;
        }

        // Device pressure is optionally inverted and clamped to 0..1, so 1.3 becomes 1.0 and, when
        // inverted, 0.25 becomes 0.75.
        if (bpressmode == true) {
            if (this.m_data.binvertpressure) {
                value = 1.0f - value;
            }
            value = Math.max(value, 0.0f);
            value = Math.min(value, 1.0f);
            return value;
        }

        // 自定义压力情况
        switch (this.m_data.kind) {
            case KIND_OLD:
            case KIND_CUST: {
                value = 1.0f;
            }
            break;

            // Without device pressure, MP pens get 0 on the down event and full pressure on every
            // move; old and custom pens always get 1.
            case KIND_MP: {
                value = 0.0f;
                if (bmove == true) {
                    value = 1.0f;
                }
            }
            break;
        }
        // A kind not listed above keeps the incoming value, which is still clamped here.
        value = Math.max(value, 0.0f);
        value = Math.min(value, 1.0f);
        return value;
    }

    /**
     * Scales alpha by the row's alphascale and clamps it into 0..1.
     */
    private float adjustAlpha(float galpha) {
        if (this.isValid() == false) {
            return galpha;
        }

        galpha = this.m_data.alphascale * galpha;
        galpha = Math.min(galpha, 1.0f);
        galpha = Math.max(galpha, 0.0f);
        return galpha;
    }

    public String getName() {
        if (this.isValid() == false) {
            return "";
        }
        return this.m_data.name;
    }


    public int getKind() {
        if (this.isValid() == false) {
            return KIND_NOUSE;
        }
        return this.m_data.kind;
    }

    public int getType() {
        if (this.isValid() == false) {
            return TYPE_NOUSE;
        }
        return this.m_data.type;
    }

    public boolean isRubber() {
        if (this.isValid() == false) {
            return false;
        }
        return this.m_brubber;
    }

    public DibMemory getTexGray() {
        if (this.isValid() == false) {
            return null;
        }
        return this.m_texgray;
    }

    /**
     * Derived from the stored real width, so it reflects quantising: requesting 0.55 on the 2..12
     * pencil gives width 6 and reads back as 0.4.
     */
    public float getFloatWidth() {
        if (this.isValid() == false) {
            return 0;
        }
        return this.toFloatWidth(this.m_width);
    }

    public float getRealWidth() {
        if (this.isValid() == false) {
            return 0;
        }
        return this.m_width;
    }

    public int getFlip() {
        return this.m_flip;
    }


    /**
     * Selects a catalogue row by type and loads its resources; the width is not set here, so
     * doChangeFloatWidth must follow before old or custom pens can draw.
     */
    public boolean doChangeType(int type, boolean brubber, int flip) {
        // Same type and same rubber flag keep the loaded engines and width and only update the
        // flip value.
        boolean quickdo = this.isValid() && (this.m_data.type == type && this.m_brubber == brubber);
        if (quickdo == true) {
            this.m_flip = flip;
            return true;
        }


        // Any other change tears down the current pen first, so a failure below leaves the
        // instance with no valid pen.
        this.clear();

        this.m_flip = flip;
        // An unknown type fails here with m_data still null.
        int seq = PenEngine.findSeqWithType(type);
        if (seq == -1) {
            return false;
        }
        EngineData data = PenEngine.g_enginedata[seq];

        // The texture loads before the engine; if the engine load fails the texture stays held,
        // but getTexGray returns null because m_data is still null.
        this.loadTexGray(data, brubber);

        switch (data.kind) {
            case KIND_OLD:
                if (this.loadOld(data, brubber) == false) {
                    return false;
                }
                break;

            case KIND_CUST:
                if (this.loadCust(data, brubber) == false) {
                    return false;
                }
                break;

            case KIND_MP:
                if (this.loadMp(data, brubber) == false) {
                    return false;
                }
                break;
            default:
                return false;
        }


        // The row is recorded only after its loader succeeded, which keeps isValid false for
        // half-loaded pens.
        this.m_seq = seq;
        this.m_data = data;
        this.m_brubber = brubber;

        return true;
    }

    /**
     * Converts the 0..1 width to a real width and applies it to the back end for the current kind.
     */
    public boolean doChangeFloatWidth(float floatWidth) {
        if (this.isValid() == false) {
            return false;
        }
        float real_width = this.toRealWidth(floatWidth);

        switch (this.m_data.kind) {
            case KIND_OLD:
                // An unchanged width returns early so the state machine is not restarted mid-use.
                if (DibMath.EQUAL_F(this.m_width, real_width) == true) {
                    return true;
                }
                if (this.m_dp == null) {
                    this.m_dp = new LayerPen(this);
                } else {
                    // An existing state machine is ended before it is restarted with the new
                    // width.
                    this.m_dp.doEnd();
                }
                this.m_width = real_width;
                // The width is passed truncated to int; for old pens it is already even from
                // toRealWidth.
                if (this.m_dp.doStart(this.m_brubber, this.m_data.brushtype, (int) this.m_width) == false) {
                    return false;
                }
                break;

            case KIND_CUST:
                if (DibMath.EQUAL_F(this.m_width, real_width) == true) {
                    return true;
                }
                if (this.m_cp == null) {
                    this.m_cp = new LayerCust(this);
                } else {
                    this.m_cp.doEnd();
                }
                this.m_width = real_width;
                if (this.m_cp.doStart(this.m_data.brushtype, (int) this.m_width) == false) {
                    return false;
                }
                break;

            case KIND_MP:
                // MP pens only store the width; doMove hands it to MpEngine through doPrepare on
                // every move.
                this.m_width = real_width;
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Results of both steps are ignored; if the type change fails, the width change also returns
     * early because the pen is invalid.
     */
    public void doChange(int type, boolean brubber, float floatWidth, int flip) {
        this.doChangeType(type, brubber, flip);
        this.doChangeFloatWidth(floatWidth);
    }

    /**
     * Round-trips through the 0..1 scale, so the value is quantised again: asking for 7 on the
     * 2..12 old pencil gives 0.5, then 7, rounded to 6.
     */
    public boolean doChangeRealWidth(float real_width) {
        if (this.isValid() == false) {
            return false;
        }
        return this.doChangeFloatWidth(this.toFloatWidth(real_width));
    }


    /**
     * Starts a stroke. The pressure mode fixed here must match the flag of every following doMove.
     */
    public boolean doDown(LayerPtr ptr, int x, int y, float galpha, float gpressure, boolean bgenpressure) {
        if (this.isValid() == false) {
            return false;
        }

        if (bgenpressure == true) {
            // A pressure-capable event with pressure below 0.0001 is treated as having no pressure
            // data and drawn at full pressure.
            if (gpressure < 0.0001f) {
                bgenpressure = false;
                gpressure = 1.0f;
            }
        }
        this.m_bpressmode = bgenpressure;

        float pressure = this.adjustPressure(gpressure, bgenpressure, false);

        switch (this.m_data.kind) {
            case KIND_OLD:
                if (this.m_dp != null) {
                    return this.m_dp.doDown(ptr, x, y, pressure, bgenpressure);
                }
                break;

            case KIND_CUST:
                if (this.m_cp != null) {
                    return this.m_cp.doDown(ptr, x, y, pressure, bgenpressure);
                }
                break;

            case KIND_MP:
                if (this.m_mp != null) {
                    // Both timestamps start at the down time, so the first move's elapsed time is
                    // measured from here.
                    this.m_time1 = this.m_time0 = MpTool.mp_currenttime();
                    this.m_mp.doDown(ptr, x, y, pressure);
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Continues a stroke at (x, y). Colour, alpha and pressure are adjusted, then the event goes
     * to the active back end.
     */
    public boolean doMove(LayerPtr ptr, int x, int y, int r, int g, int b, float galpha, float gpressure, boolean bgenpressure, DibMemory colorTex, DibRgn ds_rgn, DibRect ds_damage) {
        // Called before any early return, so the damage rectangle is reset even when the move is
        // rejected.
        if (ds_damage != null) {
            ds_damage.make();
        }
        if (this.isValid() == false) {
            return false;
        }
        // Moves whose pressure mode differs from the one fixed by doDown are dropped.
        if (bgenpressure != this.m_bpressmode) {
            return false;
        }

        float pressure = this.adjustPressure(gpressure, bgenpressure, true);
        float alpha = this.adjustAlpha(galpha);

        DibMemory texgray = this.m_texgray;
        // Pens without colour always draw black with no colour texture.
        if (this.m_data.bcolor == false) {
            r = 0;
            g = 0;
            b = 0;
            colorTex = null;
        }
        // This runs after the colour check, so a rubber pen always uses white regardless of
        // bcolor.
        if (this.m_brubber == true) {    // 橡皮以白色绘制, 不使用颜色纹理
            r = 255;
            g = 255;
            b = 255;
            colorTex = null;
        }

        switch (this.m_data.kind) {
            case KIND_OLD:
                if (this.m_dp != null) {
                    // Only the old engine gets the grey texture here; the MP engine receives it
                    // through doPrepare, and the custom engine never does.
                    return this.m_dp.doMove(ptr, x, y, r, g, b, alpha, pressure, bgenpressure, colorTex, texgray, ds_rgn, ds_damage);
                }
                break;

            case KIND_CUST:
                if (this.m_cp != null) {
                    return this.m_cp.doMove(ptr, x, y, r, g, b, alpha, pressure, bgenpressure, colorTex, ds_rgn, ds_damage);
                }
                break;

            case KIND_MP:
                if (this.m_mp != null) {
                    this.m_time1 = MpTool.mp_currenttime();
                    float timeScale = 0.0f;
                    // The scale grows with stroke duration: 25000 time units since doDown gives
                    // 0.5; every other MP type gets 0.
                    if (this.m_data.type == TYPE_MP_GUN0) {
                        timeScale = ((this.m_time1 - this.m_time0) * 1.0f) / 50000.0f;
                    }
                    // Rubber state and drawing parameters are pushed before each move, so a width
                    // change between moves takes effect on the next one.
                    this.m_mp.setRubber(this.m_brubber);
                    this.m_mp.doPrepare(r, g, b, alpha, this.m_width, colorTex, this.m_texgray, this.m_data.mpkind);
                    return this.m_mp.doMove(ptr, x, y, pressure, timeScale, ds_rgn, ds_damage);
                }
                break;
        }

        return false;
    }

    /**
     * Ends the stroke and clears the pressure mode, so the next doDown sets it again.
     */
    public boolean doUp() {
        if (this.isValid() == false) {
            return false;
        }

        this.m_bpressmode = false;
        switch (this.m_data.kind) {
            case KIND_OLD:
                if (this.m_dp != null) {
                    this.m_dp.doUp();
                }
                break;

            case KIND_CUST:
                if (this.m_cp != null) {
                    this.m_cp.doUp();
                }
                break;

            case KIND_MP:
                if (this.m_mp != null) {
                    // Timestamps are zeroed so a later time scale cannot use this stroke's start.
                    this.m_time1 = this.m_time0 = 0;
                    this.m_mp.doUp();
                }
                break;
        }

        return false;
    }

    /**
     * Passes the cancel on to the old or custom engine only.
     */
    public boolean doCancel() {
        if (this.isValid() == false) {
            return false;
        }

        switch (this.m_data.kind) {
            case KIND_OLD:
                if (this.m_dp != null) {
                    this.m_dp.doCancel();
                }
                break;

            case KIND_CUST:
                if (this.m_cp != null) {
                    this.m_cp.doCancel();
                }
                break;

            // MP pens have no cancel step here.
            case KIND_MP:
                break;
        }

        return false;
    }

    /**
     * Draws one straight stroke as a down at the start point, a single move to the end point and
     * an up, at full pressure without device pressure.
     */
    public void doLine(LayerPtr ptr, int x0, int y0, int x1, int y1, int r, int g, int b, float galpha, DibMemory colorTex, DibRgn ds_rgn) {
        if (this.isValid() == false) {
            return;
        }

        // Passing pressure mode false here matches the false passed to doMove, so the mode check
        // there lets the move through.
        this.doDown(ptr, x0, y0, galpha, 1.0f, false);
        this.doMove(ptr, x1, y1, r, g, b, galpha, 1.0f, false, colorTex, ds_rgn, null);
        this.doUp();
    }

    /**
     * Draws each edge as its own stroke from point i to i+1; fewer than two points draw nothing.
     */
    public void doPolygon(LayerPtr ptr, DibPoint[] ps, Boolean bclosed, int r, int g, int b, float galpha, DibMemory colorTex, DibRgn ds_rgn) {
        if (this.isValid() == false) {
            return;
        }

        if (ps == null) {
            return;
        }
        int num = ps.length;
        if (num <= 1) {
            return;
        }

        for (int i = 0; i < num - 1; ++i) {
            int x0 = ps[i].x;
            int y0 = ps[i].y;
            int x1 = ps[i + 1].x;
            int y1 = ps[i + 1].y;
            this.doLine(ptr, x0, y0, x1, y1, r, g, b, galpha, colorTex, ds_rgn);
        }

        // A closed shape adds the edge from the last point back to the first.
        if (bclosed == true) {
            int x0 = ps[num - 1].x;
            int y0 = ps[num - 1].y;
            int x1 = ps[0].x;
            int y1 = ps[0].y;
            this.doLine(ptr, x0, y0, x1, y1, r, g, b, galpha, colorTex, ds_rgn);
        }
    }


    // static utils

    public static int findSeqWithType(int type) {
        // Linear search returning the index of the first row with this type, or -1; doEquip must
        // have run.
        int num = g_enginedata.length;
        for (int i = 0; i < num; ++i) {
            if (g_enginedata[i].type == type) {
                return i;
            }
        }
        return -1;
    }

    public static EngineData findDataWithType(int type) {
        // Same search as findSeqWithType but returns the row itself, or null.
        int num = g_enginedata.length;
        for (int i = 0; i < num; ++i) {
            if (g_enginedata[i].type == type) {
                return g_enginedata[i];
            }
        }
        return null;
    }

    public static EngineData findDataWithOld(int brushType) {
        // Only KIND_OLD rows are compared, so MP and custom rows, whose brushtype values overlap,
        // are never returned.
        int num = g_enginedata.length;
        for (int i = 0; i < num; ++i) {
            if (g_enginedata[i].kind != PenEngine.KIND_OLD) {
                continue;
            }
            if (g_enginedata[i].brushtype == brushType) {
                return g_enginedata[i];
            }
        }
        return null;
    }


    /**
     * Maps a 0..1 value onto the row's real_min..real_max and rounds down to an even integer;
     * unknown types give 0.
     */
    public static int findRealWidth(int type, float value01) {
        int seq = PenEngine.findSeqWithType(type);
        if (seq < 0) {
            return 0;
        }

        EngineData data = PenEngine.g_enginedata[seq];
        // For TYPE_MP_PENCIL1 (4..56), 0.3 gives 4 + 15.6 = 19.6, truncated to 19 and made even as
        // 18.
        int retval = (int) (data.real_min + value01 * (data.real_max - data.real_min));
        retval = (retval / 2) * 2;
        // Rounding down to even can drop below an odd real_min, so both ends are clamped.
        if (retval < data.real_min) {
            retval = data.real_min;
        }
        if (retval > data.real_max) {
            retval = data.real_max;
        }
        return retval;
    }

    /**
     * Fills the catalogue once; later calls return at once and keep any size_max values that
     * loadCust wrote.
     */
    public static void doEquip() {
        if (PenEngine.g_enginedata != null) {
            return;
        }

        // 24 fixed rows at indices 0..23 plus 14 custom rows at 24..37 fill all 38 slots.
        PenEngine.g_enginedata = new EngineData[38];

        // Argument order: name, type, size_min, size_max, real_min, real_max, kind, brushtype,
        // alphascale, texgray, bcolor, bgenpressure, binvertpressure, mpkind, brushname, desc.
        PenEngine.g_enginedata[0] = new EngineData("铅笔2B", PenEngine.TYPE_OLD_PENCIL, 2, 12, 2, 12, PenEngine.KIND_OLD, 2, 1, 3, true, false, false, 0, "", "old1");

        // pencil
        PenEngine.g_enginedata[1] = new EngineData("铅笔HB", PenEngine.TYPE_MP_PENCIL0, 1.4f, 32, 2, 32, PenEngine.KIND_MP, 0, 1.0f, 0, true, false, false, 0, "ramon$b-pencil", "pencil_0");
        PenEngine.g_enginedata[2] = new EngineData("铅笔4B", PenEngine.TYPE_MP_PENCIL1, 2, 28, 4, 56, PenEngine.KIND_MP, 0, 1.0f, 0, true, false, false, 0, "ramon$2b_pencil", "pencil_1");
        PenEngine.g_enginedata[3] = new EngineData("铅笔硬边", PenEngine.TYPE_MP_PENCIL3, 0.4f, 4, 4, 36, PenEngine.KIND_MP, 0, 1.0f, 0, true, false, false, 0, "experimental$pixel_hardink", "pencil_3");

        // pen
        PenEngine.g_enginedata[4] = new EngineData("钢笔尖头", PenEngine.TYPE_MP_PEN0, 0.4f, 12, 2, 64, PenEngine.KIND_MP, 0, 1.0f, 0, true, false, false, 0, "classic$kabura", "pen_0");
        PenEngine.g_enginedata[5] = new EngineData("钢笔平头", PenEngine.TYPE_OLD_FLASH, 2, 30, 2, 30, PenEngine.KIND_OLD, 1, 1, 0, true, false, false, 0, "", "old0");

        // mao
        PenEngine.g_enginedata[6] = new EngineData("毛笔淡墨", PenEngine.TYPE_MP_MAO2, 3.5f, 60, 16, 280, PenEngine.KIND_MP, 0, 1.0f, 7, true, false, false, 0, "tanda$watercolor-02-paint", "mao_2");
        PenEngine.g_enginedata[7] = new EngineData("毛笔焦墨", PenEngine.TYPE_MP_MAO3, 2.8f, 40, 8, 110, PenEngine.KIND_MP, 0, 1.0f, 0, true, false, false, 0, "tanda$acrylic-03-paint", "mao_3");
        PenEngine.g_enginedata[8] = new EngineData("毛刷", PenEngine.TYPE_OLD_BRUSHDIB, 8, 40, 16, 80, PenEngine.KIND_OLD, 6, 1, 2, true, false, false, 0, "", "old5");

        // gun
        PenEngine.g_enginedata[9] = new EngineData("喷笔泼洒", PenEngine.TYPE_MP_GUN0, 0.5f, 5, 2, 20, PenEngine.KIND_MP, 0, 1.0f, 0, true, false, false, 0, "classic$coarse_bulk_1", "gun_0");
        PenEngine.g_enginedata[10] = new EngineData("喷笔柔和", PenEngine.TYPE_OLD_GUN0, 2, 40, 8, 160, PenEngine.KIND_OLD, 3, 1, 0, true, false, false, 0, "", "old2");

        // water
        PenEngine.g_enginedata[11] = new EngineData("水彩干性水迹", PenEngine.TYPE_OLD_WATERDIB, 4, 36, 4, 36, PenEngine.KIND_OLD, 5, 1, 4, true, false, false, 0, "", "old4");
        PenEngine.g_enginedata[12] = new EngineData("水彩湿性渗透", PenEngine.TYPE_MP_WATER0, 2, 40, 10, 200, PenEngine.KIND_MP, 0, 1.0f, 4, true, false, false, 0, "deevad$watercolor1", "water_0");
        PenEngine.g_enginedata[13] = new EngineData("水彩平头水粉", PenEngine.TYPE_MP_WATER3, 2, 20, 2, 20, PenEngine.KIND_MP, 0, 1.0f, 0, true, false, false, 0, "deevad$flat", "water_3");

        // brush
        PenEngine.g_enginedata[14] = new EngineData("油画笔点彩", PenEngine.TYPE_MP_BRUSH1, 2, 24, 16, 144, PenEngine.KIND_MP, 0, 1.0f, 0, true, false, false, 0, "classic$imp_details", "brush_1");
        PenEngine.g_enginedata[15] = new EngineData("油画笔干性油彩", PenEngine.TYPE_MP_BRUSH0, 1.6f, 18, 4, 36, PenEngine.KIND_MP, 0, 1.0f, 5, true, false, false, 1, "tanda$oil-01-paint", "brush_0");

        PenEngine.g_enginedata[16] = new EngineData("硬边橡皮", PenEngine.TYPE_OLD_HARDRUBBER, 2, 32, 2, 32, PenEngine.KIND_OLD, 12, 1, 0, false, false, false, 0, "", "old12");

        // mark
        PenEngine.g_enginedata[17] = new EngineData("叠加马克", PenEngine.TYPE_OLD_MARK, 4, 24, 4, 24, PenEngine.KIND_OLD, 7, 1, 0, true, false, false, 0, "", "old6");
        PenEngine.g_enginedata[18] = new EngineData("方形马克", PenEngine.TYPE_MP_MARK0, 4, 48, 8, 96, PenEngine.KIND_MP, 0, 0.50f, 0, true, false, false, 0, "classic$knife", "mark_0");
        PenEngine.g_enginedata[19] = new EngineData("圆头马克", PenEngine.TYPE_MP_MARK1, 1.2f, 15, 4, 48, PenEngine.KIND_MP, 0, 0.20f, 0, true, false, false, 0, "tanda$marker-05", "mark_1");
        PenEngine.g_enginedata[20] = new EngineData("扁头马克", PenEngine.TYPE_MP_MARK2, 2, 30, 8, 120, PenEngine.KIND_MP, 0, 0.20f, 0, true, false, false, 0, "deevad$marker", "mark_2");

        // crayon
        PenEngine.g_enginedata[21] = new EngineData("圆头蜡笔", PenEngine.TYPE_OLD_CRAYON, 8, 16, 8, 16, PenEngine.KIND_OLD, 8, 1, 1, true, false, false, 0, "", "old7");
        PenEngine.g_enginedata[22] = new EngineData("色粉蜡笔", PenEngine.TYPE_MP_CYAYON0, 1.2f, 16.8f, 6, 84, PenEngine.KIND_MP, 0, 1.0f, 0, true, false, false, 0, "tanda$charcoal-04", "crayon_0");

        PenEngine.g_enginedata[23] = new EngineData("松软蜡笔", PenEngine.TYPE_MP_CYAYON1, 0.5f, 3, 2, 8, PenEngine.KIND_MP, 0, 1.0f, 0, true, false, false, 0, "deevad$chalk", "crayon_1");


        // cust
        for (int i = 0; i < 14; ++i) {
            // Custom pens get brushtype equal to their index, which loadCust uses to pick the
            // texture file prefix.
            String name = String.format("特制笔%d", i + 1);
            // size_min and size_max start at 0; loadCust sets size_max from the number of texture
            // files found when the pen is selected.
            EngineData data = new EngineData(name, PenEngine.TYPE_CUST_0 + i, 0, 0, 16, 320, PenEngine.KIND_CUST, i, 1.0f, 0, true, false, false, 0, "", "");
            data.para = 5;    // 限制最大宽度为5
            PenEngine.g_enginedata[24 + i] = data;
        }
    }

    public static void doZip() {
    }


}
