/*
 * Holds process-wide static state: the application context, a storage path prefix, the heap
 * ceiling, a debug info string and a set of scratch objects handed out for reuse. init must run
 * before anything else, since it creates the buffers the getters return; those getters return the
 * same instances on every call, so one caller's contents are overwritten by the next. Byte import
 * helpers copy files, assets or streams through the shared 4096-byte buffer, and two converters
 * pack int arrays to bytes and back.
 */
package com.sylelix.drawing.paint.common.dib;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Paint;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
* 1。  记录SD卡中数据存贮的路径
* 2.   关于资源：
*       包括从assets中获取流、或者SD卡中获取
* 3.   关于显示系统：
*       包括字体、颜色等外部相对封闭的定义
*/
public class DibEnv
{
    private static Context context;
    private static String pathhead; // ---- SDCard path(sdcard/etc/)
    /**
     * Runtime.maxMemory in bytes, narrowed to int.
     */
    private static int limitmemory;
    private static String info;

    public static DibPtr dib_info;

    /**
     * Copy buffer for the import methods; they read at most 4096 bytes into it at a time.
     */
    private static byte[] bytes_buf;
    private static DibColor clr_buf;
    private static DibPoint pt_buf;
    private static DibRect rc_buf;
    private static Paint paint_buf;
    private static RgnDef.BorderEquip equip_buf;
    private static long tag_buf;
    private static DibTag dtag_buf;
    private static int[] pixels_buf;
    private static DibPtr dib_buf;
    private static DibCanvas canvas_buf;

    //////////////////////////////////////////////////////////////
    // Basic

    public static void init(Context ctx, String head)
    {
        context  = ctx;
        pathhead = head;
        info     = "";
        dib_info = null;

        bytes_buf = new byte[4096];
        clr_buf = DibColor.create();
        pt_buf = DibPoint.create();
        rc_buf = DibRect.create();
        paint_buf = new Paint();
        equip_buf = new RgnDef.BorderEquip();
        tag_buf = 0l;
        dtag_buf = new DibTag();
        pixels_buf = null;
        dib_buf = null;
        canvas_buf = null;
        limitmemory = (int)(Runtime.getRuntime().maxMemory());
        
        PenEngine.doEquip();
    }

    //////////////////////////////////////////////////////////////
    // Status

    public static String equipPath(String name)
    {
        // Plain concatenation with no separator added, so the head must already end with one.
        return pathhead + name;
    }

    public static Context getContext()
    {
        return context;
    }

    public static String getPathHead()
    {
        return pathhead;
    }

    public static ContentResolver getResolver()
    {
        return context.getContentResolver();
    }
    
    public static int getLimitMemory()
    {
        return limitmemory;
    }
    
    public static int getTotalMemory()
    {
        return (int)(Runtime.getRuntime().totalMemory());
    }

    public static String getInfo()
    {
        return info;
    }

    public static byte[] getBytesBuf()
    {
        return bytes_buf;
    }

    /**
     * Unlike the point and rectangle buffers, the colour buffer is returned without being reset.
     */
    public static DibColor getColorBuf()
    {
        return clr_buf;
    }

    public static DibPoint getPointBuf()
    {
        pt_buf.make();

        return pt_buf;
    }

    public static DibRect getRectBuf()
    {
        rc_buf.make();

        return rc_buf;
    }

    /**
     * Only underline and typeface are reset; other fields keep what the last user set.
     */
    public static Paint getPaintBuf()
    {
        paint_buf.setUnderlineText(false);
        paint_buf.setTypeface(null);

        return paint_buf;
    }

    public static RgnDef.BorderEquip getEquipBuf()
    {
        equip_buf.reset();

        return equip_buf;
    }

    public static long getTagBuf()
    {
        return tag_buf;
    }

    public static DibTag getDTagBuf()
    {
        return dtag_buf;
    }

    /**
     * Reallocates only when the length changes, otherwise zero-fills, so the array is all zero on
     * return either way.
     */
    public static int[] getPixelsBuf(int len)
    {
        if ((pixels_buf == null) || (pixels_buf.length != len))
        {
            pixels_buf = null;

            pixels_buf = new int[len];
        }
        else
            Arrays.fill(pixels_buf, 0x0);

        return pixels_buf;
    }

    /**
     * A same-sized bitmap is reused and filled with the colour; a different size disposes the old
     * one and creates a new one.
     */
    public static DibPtr getDibBuf(int w, int h, DibColor color)
    {
        if ((dib_buf == null) || (dib_buf.getWidth() != w) || (dib_buf.getHeight() != h))
        {
            if (dib_buf != null)
                dib_buf.dispose();

            dib_buf = DibPtr.create(w, h, color);
        }
        else
            DibOp.doFill(dib_buf, color, null);

        return dib_buf;
    }

    /**
     * One shared DibCanvas, rebound to whichever bitmap is passed in.
     */
    public static DibCanvas getCanvasBuf(DibPtr dib)
    {
        if (dib == null)
            return null;

        if (canvas_buf == null)
            canvas_buf = new DibCanvas(dib);
        else
            canvas_buf.attachDib(dib);

        return canvas_buf;
    }

    public static void setTagBuf(long v)
    {
        tag_buf = v;
    }

    public static int getScreenWidth()
    {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight()
    {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }
    
    //////////////////////////////////////////////////////////////
    // Resource

    public static boolean isExistWithAsset(String name)
    {
        // Existence is tested by opening the asset; any IOException counts as absent.
        try
        {
            InputStream in=context.getAssets().open(name);

            in.close();
        }
        catch (IOException e)
        {
            return false;
        }

        return true;
    }

    public static byte[] importBytesWithFile(File file)
    {
        InputStream in = null;
        ByteArrayOutputStream out;
        byte[] out_buf;
        int len;

        out_buf = null;

        if (file == null)
            return out_buf;

        try
        {
            in = new FileInputStream(file);

            out = new ByteArrayOutputStream();

            // Copies in chunks until read returns -1 at end of stream.
            while ((len = in.read(bytes_buf, 0, 4096)) != -1)
            {
                out.write(bytes_buf, 0, len);

                out.flush();
            }

            out_buf = out.toByteArray();

            out.close();
            in.close();
        }
        catch (IOException e)
        {
            out_buf = null;
        }
        finally
        {
            // Also covers the exception path, where the explicit close was skipped.
            closeQuietly(in);
        }

        return out_buf;
    }

    public static byte[] importBytesWithStream(InputStream in)
    {
        ByteArrayOutputStream out;
        byte[] out_buf;
        int len;

        out_buf = null;

        if (in == null)
            return out_buf;

        try
        {
            out = new ByteArrayOutputStream();

            while((len = in.read(bytes_buf, 0, 4096)) != -1)
            {
                out.write(bytes_buf, 0, len);

                out.flush();
            }

            out_buf = out.toByteArray();

            out.close();
            // The caller's stream is closed on success but left open when an IOException occurs.
            in.close();
        }
        catch (IOException e)
        {
            out_buf = null;
        }

        return out_buf;
    }

    /**
     * Returns null when the asset cannot be opened or read.
     */
    public static byte[] importBytesWithAssets(String name)
    {
        InputStream in = null;
        ByteArrayOutputStream out;
        byte[] out_buf;
        int len;

        try
        {
            in=context.getAssets().open(name);

            out=new ByteArrayOutputStream();

            while((len=in.read(bytes_buf, 0, 4096)) != -1)
            {
                out.write(bytes_buf, 0, len);

                out.flush();
            }

            out_buf=out.toByteArray();

            out.close();
            in.close();
        }
        catch (IOException e)
        {
            out_buf=null;
        }
        finally
        {
            closeQuietly(in);
        }

        return out_buf;
    }

    private static void closeQuietly(InputStream in)
    {
        if (in == null)
            return;

        try
        {
            in.close();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Writes each int as four bytes, low byte first; 0x11223344 becomes 44 33 22 11. dst must hold
     * four bytes per source int.
     */
    public static boolean convertIntToByteArray(int[] src, byte[] dst)
    {
        if (src == null)
            return false;

        int p = 0;

        for (int data : src)
        {
            for (int i = 0; i <= 3; i++)
            {
                dst[p+i] = (byte)(data & 0xff);

                data >>= 8;
            }

            p += 4;
        }

        return true;
    }

    /**
     * Reverses the packing above, rebuilding each int from bytes p+3 down to p; a length not
     * divisible by 4 returns false with dst untouched.
     */
    public static boolean convertByteToIntArray(byte[] src, int[] dst)
    {
        if (src == null)
            return false;

        int len = src.length;

        if (len % 4 != 0)
            return false;

        int count = len / 4;

        int p = 0;

        for (int i = 0; i < count; i++)
        {
            int data = 0x0;

            for (int k = 3; k >= 0; k--)
            {
                data <<= 8;

                data |= ((int)src[p+k]) & 0xff;
            }

            dst[i] = data;

            p += 4;
        }

        return true;
    }

    //////////////////////////////////////////////////////////////
    // System

    public static void sleep(int msecond)
    {
        // An interrupt ends the sleep early and is swallowed.
        try
        {
            Thread.sleep(msecond);
        }
        catch (InterruptedException e)
        {
        }
    }

    //////////////////////////////////////////////////////////////
    // Information

    public static void toast(String str)
    {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    public static void report(String str)
    {
        // Replaces info, adding the current time in milliseconds.
        info = String.format("%s tick=%d", str, System.currentTimeMillis());
    }

    public static void reportI(int tick)
    {
        info = String.format("int=%d", tick);
    }

    public static void reportAppend(String str)
    {
        // Appends after a comma; reportI(5) then reportAppendI(7) gives "int=5,int=7".
        info = String.format("%s,%s", info, str);
    }

    public static void reportAppendI(int tick)
    {
        info = String.format("%s,int=%d", info, tick);
    }

}
