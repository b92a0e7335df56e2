/*
 * Holds application-wide settings as mutable statics. Some keep fixed defaults, and init fills
 * others from the "def" section of the view's XML values. A helper sizes the layer count from
 * available memory.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibEnv;

//快活应用结构定义
public class FlyDef {

    public static String FILEEXT = ".fly";

    public static boolean ISCANVASWHOLE = true;
    public static int RGNTIMER = 2000;
    public static DibColor RGNCOLOR = DibColor.create(0x00, 0x00, 0x00, 0xff);
    public static DibColor RGNCOLORECHO = DibColor.create(0x00, 0x00, 0xff, 0xff);

    public static int BUTTONWIDTH = 120;
    public static int BUTTONHEIGHT = 60;

    /**
     * These stay zero until init has read them.
     */
    public static int ICONWIDTH = 0;
    public static int ICONHEIGHT = 0;
    public static float FONTSIZEMIN = 0;
    public static float FONTSIZEMAX = 0;

    public static int MAXUNDO = 0;

    //快活图纸最大宽，最大高
    public static int FILEMAXWIDTH = 0;
    public static int FILEMAXHEIGHT = 0;

    public static int LAYERNUMMIN = 20;
    public static int LAYERNUMMAX = 20;

    //初始化
    public static void init(DrawView parent) {
        DibEnv.getLimitMemory();
        //读取xml中的定义参数
        DrawView me = parent;
        ICONWIDTH = me.getXmlInt("def", "iconwidth");
        ICONHEIGHT = me.getXmlInt("def", "iconheight");

        // Read as integers and widened to float.
        FONTSIZEMIN = me.getXmlInt("def", "fontmin");
        FONTSIZEMAX = me.getXmlInt("def", "fontmax");

        MAXUNDO = me.getXmlInt("def", "maxundo");

        FILEMAXWIDTH = me.getXmlInt("def", "filemaxwidth");
        FILEMAXHEIGHT = me.getXmlInt("def", "filemaxheight");

    }

    //生成层数图层
    public static int genMaxLayer(int width, int height) {
        // Bytes per layer assume four bytes per pixel. The budget is half the memory limit, capped
        // at 0x0BE00000, and the result is clamped to LAYERNUMMIN..LAYERNUMMAX. For example,
        // 1000x1000 needs 4,000,000 bytes per layer, and a 50,000,000 budget gives 12, which is
        // raised to 20. While both bounds stay 20, the result is always 20.
        int rt = LAYERNUMMIN;
        // A zero dimension would divide by zero, so the minimum is returned instead.
        if (width == 0 || height == 0) { return rt; }
        int len = width * height * 4;
        int mem = DibEnv.getLimitMemory();
        mem = Math.min(0x0BE00000, mem / 2);
        rt = mem / len;
        rt = Math.max(rt, LAYERNUMMIN);
        rt = Math.min(rt, LAYERNUMMAX);
        return rt;
    }

}
