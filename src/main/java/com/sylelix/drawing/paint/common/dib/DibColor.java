/*
 * Holds a colour as four separate int channels and converts between that form and Android's packed
 * ARGB int. Instance make methods overwrite the channels, static create methods return new
 * objects, and static helpers either pack channels with masking or unpack a packed value through
 * DibEnv's shared colour buffer.
 */
package com.sylelix.drawing.paint.common.dib;

import android.graphics.Color;

public class DibColor
{
    /**
     * Channels are meant to lie in 0..255; the make methods store values as given.
     */
    public int r;
    public int g;
    public int b;
    public int a;

    //////////////////////////////////////////////////////////////
    // Debug

    public void report()
    {
        DibEnv.report( String.format("color(%d,%d,%d,%d)",
                       r, g, b, a) );
    }

    //////////////////////////////////////////////////////////////
    // Basic

    public DibColor()
    {
        r = 0;
        g = 0;
        b = 0;
        a = 0;
    }

    //////////////////////////////////////////////////////////////
    // Create

    public void make()
    {
        r = 0;
        g = 0;
        b = 0;
        a = 0;
    }

    public void make(int red, int green, int blue, int alpha)
    {
        r = red;
        g = green;
        b = blue;
        a = alpha;
    }

    /**
     * Unpacks a packed ARGB int into the four channels.
     */
    public void make(int color)
    {
        r = Color.red(color);
        g = Color.green(color);
        b = Color.blue(color);
        a = Color.alpha(color);
    }

    public void make(DibColor from)
    {
        if (from == null)
            return;

        r = from.r;
        g = from.g;
        b = from.b;
        a = from.a;
    }

    /**
     * alpha is a fraction; 0.5 stores (int)127.5 = 127.
     */
    public void makeFloat(int red, int green, int blue, float alpha)
    {
        r = red;
        g = green;
        b = blue;
        a = (int)(alpha * 255.0f);
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Operator

    public float getFloatAlpha()
    {
        return ((float)a/255.0f);
    }

    public int toSystem()
    {
        return Color.argb(a,r,g,b);
    }

    /**
     * Alpha is inverted too, so an opaque colour becomes fully transparent.
     */
    public void invert()
    {
        r = 255-r;
        g = 255-g;
        b = 255-b;
        a = 255-a;
    }

    public int grayValue()
    {
        float g;

        // The weights add up to 1.0, so white gives about 255. The clamp holds the result
        // at 255.
        g = 0.299f*r + 0.587f*(float)this.g + 0.114f*b;

        if (g > 255.0f)
            g = 255.0f;

        return (int)g;
    }

    //////////////////////////////////////////////////////////////
    // Create

    public static DibColor create()
    {
        return new DibColor();
    }

    public static DibColor create(int red, int green, int blue, int alpha)
    {
        DibColor o = new DibColor();

        o.make(red,green,blue,alpha);

        return o;
    }

    public static DibColor createFloat(int red, int green, int blue, float alpha)
    {
        DibColor o = new DibColor();

        o.makeFloat(red,green,blue,alpha);

        return o;
    }

    /**
     * A null source yields all-zero channels.
     */
    public static DibColor create(DibColor from)
    {
        DibColor o = new DibColor();

        if (from != null)
            o.make(from.r, from.g, from.b, from.a);

        return o;
    }

    public static DibColor create(int color)
    {
        DibColor o = new DibColor();

        o.make(color);

        return o;
    }

    //////////////////////////////////////////////////////////////
    // Operator

    public static int systemZero()
    {
        return createSystem(0,0,0,0);
    }

    public static int systemBlack()
    {
        return createSystem(0,0,0,255);
    }

    public static int systemWhite()
    {
        return createSystem(255,255,255,255);
    }

    /**
     * These part helpers unpack into DibEnv's shared colour buffer, so DibEnv.init must have run,
     * and each call overwrites values another caller may hold in that buffer.
     */
    public static int partRed(int p)
    {
        DibColor o;

        o = DibEnv.getColorBuf();

        o.make(p);

        return o.r;
    }

    public static int partGreen(int p)
    {
        DibColor o;

        o = DibEnv.getColorBuf();

        o.make(p);

        return o.g;
    }

    public static int partBlue(int p)
    {
        DibColor o;

        o = DibEnv.getColorBuf();

        o.make(p);

        return o.b;
    }

    public static int partAlpha(int p)
    {
        DibColor o;

        o = DibEnv.getColorBuf();

        o.make(p);

        return o.a;
    }

    /**
     * Each channel keeps only its low 8 bits before packing; 300 becomes 44 and -1 becomes 255.
     */
    public static int createSystem(int r, int g, int b, int a)
    {
        r &= 0x000000ff;
        g &= 0x000000ff;
        b &= 0x000000ff;
        a &= 0x000000ff;

        return (a << 24) | (r << 16) | (g << 8) | (b << 0);
    }

    /**
     * True when any alpha bit is set; 0x00FFFFFF gives false and 0x01000000 gives true.
     */
    public static boolean isPartAlpha(int p)
    {
        if ((p & 0xff000000) != 0)
            return true;
        else
            return false;
    }
}
