/*
 * Holds one entry of a layered image stack. The entry has a layer pointer plus its visibility,
 * opacity, name, mode, file id and an 8-byte reserved block. Constructors and reset set the
 * defaults: hidden, alpha 1, empty name, mode 0 and file id -1. dispose releases the layer before
 * going back to those defaults. The draw methods forward to LayerPtr only when a layer and a
 * target both exist and the entry is visible. Static helpers swap, replace, zoom and stream
 * entries in three record layouts, and each load reads fields in the order its matching save
 * writes them, with the pixel data last through LayerPtr.
 */
package com.sylelix.drawing.paint.common.dib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

/**
 * 分层指针队列的一层
 */
public class LayerQueueOne {
    /**
     * Released through dispose() by dispose, replace and zoom; the constructors taking a LayerPtr
     * store the given reference as is, so the entry takes over that pointer's lifetime.
     */
    public LayerPtr layer;      // 层数据指针
    public boolean bvisible;    // 是否可见
    /**
     * Opacity factor handed to LayerPtr when drawing; reset sets it to 1, and the overloads taking
     * main_alpha multiply it in.
     */
    public float alpha;         // 透明度
    public String name;         // 层名称
    public int mode;            // 层模式
    /**
     * Set to -1 by reset and exchanged by swapInfo along with the other settings.
     */
    public int fileid;          // 关联文件id

    /**
     * Eight bytes used only by the Os record format; loadOs zeroes them after reading, so saveOs
     * writes zeros for any entry that came from loadOs or reset.
     */
    public byte[] reserved;     // 保留区

    public LayerQueueOne()
    {
        reset();
    }

    /**
     * Copies visibility, alpha, name and mode from queue_one; the layer is duplicated through
     * LayerPtr.create only when bcopy_layer is true, otherwise it stays null, and a null source
     * leaves every reset default.
     */
    public LayerQueueOne(LayerQueueOne queue_one, boolean bcopy_layer)
    {
        reset();

        if(queue_one == null)
            return;

        if(bcopy_layer)
            layer = LayerPtr.create(queue_one.layer);

        bvisible = queue_one.bvisible;
        alpha = queue_one.alpha;

        name = new String(queue_one.name);
        mode = queue_one.mode;
    }

    public LayerQueueOne(LayerPtr layer_ptr, boolean bvisible, float alpha)
    {
        reset();
        layer = layer_ptr;
        this.bvisible = bvisible;
        this.alpha = alpha;
    }

    /**
     * Same as the three-argument form, except that a null name keeps the empty name set by reset.
     */
    public LayerQueueOne(LayerPtr layer_ptr, boolean bvisible, float alpha, String name)
    {
        reset();
        layer = layer_ptr;
        this.bvisible = bvisible;
        this.alpha = alpha;
        if(name != null)
            this.name = new String(name);
    }

    /**
     * Does not release the current layer; dispose() releases it and then calls this, and a fresh
     * reserved array is allocated on every call.
     */
    public void reset()
    {
        layer = null;
        bvisible = false;
        alpha = 1;
        name = new String("");
        mode = 0;

        reserved = new byte[8];
        Arrays.fill(reserved, (byte)0);

        fileid = -1;
    }

    /**
     * The layer is disposed and the reference cleared before resetting, so a second call finds
     * layer null and only resets again.
     */
    public void dispose()
    {
        if (layer != null)
        {
            layer.dispose();
            layer = null;
        }

        reset();
    }

    /**
     * 绘制到全尺寸
     */
    public void drawToDib(DibPtr canvas)
    {
        // A missing layer or target, or a hidden entry, draws nothing; the entry's own alpha is
        // used unchanged.
        if(layer == null)
            return;
        if(canvas == null)
            return;

        if(bvisible)
            LayerPtr.drawToDib(layer, canvas, alpha);
    }

    /**
     * 绘制到画布
     */
    public void drawToCanvas(DibCanvas canvas)
    {
        if(layer == null)
            return;
        if(canvas == null)
            return;

        if(bvisible)
            LayerPtr.drawToCanvas(layer, canvas, alpha);
    }
    /**
     * Draws with alpha scaled by main_alpha, e.g. alpha 0.5 and main_alpha 0.8 give 0.4.
     */
    public void drawToCanvas(DibCanvas canvas, float main_alpha)
    {
        if(layer == null)
            return;
        if(canvas == null)
            return;

        if(bvisible)
            LayerPtr.drawToCanvas(layer, canvas, alpha * main_alpha);
    }

    /**
     * 局部绘制到画布
     */
    public void drawToCanvas(DibCanvas canvas, DibRect part_rect)
    {
        // A null part_rect draws nothing rather than falling back to a full draw.
        if(layer == null)
            return;
        if(part_rect == null)
            return;
        if(canvas == null)
            return;

        if(bvisible)
            LayerPtr.drawToCanvas(layer, canvas, part_rect, alpha);
    }
    /**
     * Partial draw of part_rect at alpha * main_alpha, with the same skip rules as the other
     * overloads.
     */
    public void drawToCanvas(DibCanvas canvas, DibRect part_rect, float main_alpha)
    {
        if(layer == null)
            return;
        if(part_rect == null)
            return;
        if(canvas == null)
            return;

        if(bvisible)
            LayerPtr.drawToCanvas(layer, canvas, part_rect, alpha * main_alpha);
    }

    ///////////////////////// 静态函数 ///////////////////////////////////////////////////////////

    /**
     * 新建
     */
    public static LayerQueueOne create(LayerPtr layer, boolean bvisible, float alpha)
    {
        return new LayerQueueOne(layer, bvisible, alpha);
    }
    public static LayerQueueOne create(LayerQueueOne queue_one, boolean bcopy_layer)
    {
        return new LayerQueueOne(queue_one, bcopy_layer);
    }

    /**
     * 交换层信息（不含层位图数据）
     */
    public static boolean swapInfo(LayerQueueOne queue_one, LayerQueueOne other)
    {
        // Exchanges visibility, alpha, name, mode and file id only; each entry keeps its own layer
        // pointer and reserved bytes.
        if(queue_one == null || other == null)
            return false;

        boolean bTmpBl;
        float fTmp;
        String sTmp;
        int iTmp;

        bTmpBl = queue_one.bvisible;
        queue_one.bvisible = other.bvisible;
        other.bvisible = bTmpBl;

        fTmp = queue_one.alpha;
        queue_one.alpha = other.alpha;
        other.alpha = fTmp;

        sTmp = queue_one.name;
        queue_one.name = other.name;
        other.name = sTmp;

        iTmp = queue_one.mode;
        queue_one.mode = other.mode;
        other.mode = iTmp;

        iTmp = queue_one.fileid;
        queue_one.fileid = other.fileid;
        other.fileid = iTmp;

        return true;
    }

    /**
     * 交换层（含层位图数据）
     */
    public static boolean swap(LayerQueueOne queue_one, LayerQueueOne other)
    {
        if(queue_one == null || other == null)
            return false;

        boolean bret;
        LayerPtr ptrTmp;

        // Both arguments are non-null here, so swapInfo returns true; exchanging the layer
        // references afterwards moves the pixel data together with its settings.
        bret = swapInfo(queue_one, other);
        if(!bret)
            return false;

        ptrTmp = queue_one.layer;
        queue_one.layer = other.layer;
        other.layer = ptrTmp;

        return true;
    }

    /**
     * 用另一层的内容替换本层
     */
    public static boolean replace(LayerQueueOne queue_one, LayerQueueOne resource)
    {
        if(queue_one == null || resource == null)
            return false;

        // Releases and resets the target first, then copies the resource's layer through
        // LayerPtr.create along with visibility, alpha, name and mode.
        queue_one.dispose();

        queue_one.layer = LayerPtr.create(resource.layer);
        queue_one.bvisible = resource.bvisible;
        queue_one.alpha = resource.alpha;
        queue_one.name = new String(resource.name);
        queue_one.mode = resource.mode;

        return true;
    }

    /**
     * 读取一层
     */
    public static LayerQueueOne load1(DataInputStream dis, int width, int height)
    {
        LayerQueueOne queue_one = null;
        boolean bok = false;

        try
        {
            // Layout 1 is the visibility boolean, the alpha float, then the layer data read by
            // LayerPtr.load at the given size, the order save1 writes.
            boolean bvisible = dis.readBoolean();
            float alpha = dis.readFloat();

            LayerPtr layer = LayerPtr.load(dis, width, height);
            // A null layer counts as failure, so the caller gets null rather than an entry without
            // pixels.
            if(layer == null)
                bok = false;
            else
            {
                queue_one = new LayerQueueOne(layer, bvisible, alpha);
                bok = true;
            }
        }
        catch (Exception e)
        {
            // Any read error, including reaching the end of the stream, is turned into a null
            // return.
            bok = false;
        }

        if(!bok)
        {
            // queue_one is assigned only once a layer has loaded, so on the failure path it is
            // still null and nothing is released.
            if(queue_one != null)
                queue_one.dispose();
            return null;
        }
        else
            return queue_one;
    }

    /**
     * 读取一层（含层名称）
     */
    public static LayerQueueOne load2(DataInputStream dis, int width, int height)
    {
        LayerQueueOne queue_one = null;
        boolean bok = false;

        try
        {
            // Layout 2 adds the name as modified UTF-8 between alpha and the layer data, matching
            // save2.
            boolean bvisible = dis.readBoolean();
            float alpha = dis.readFloat();
            String layer_name = dis.readUTF();

            if(layer_name == null)
                layer_name = "";

            LayerPtr layer = LayerPtr.load(dis, width, height);
            if(layer == null)
                bok = false;
            else
            {
                queue_one = new LayerQueueOne(layer, bvisible, alpha, layer_name);
                bok = true;
            }
        }
        catch (Exception e)
        {
            bok = false;
        }

        if(!bok)
        {
            if(queue_one != null)
                queue_one.dispose();
            return null;
        }
        else
            return queue_one;
    }

    /**
     * 读取一层（Os文件）
     */
    public static LayerQueueOne loadOs(DataInputStream dis, int width, int height)
    {
        // Fields are filled in on a default entry, so a failure part-way leaves partly read
        // settings that dispose then clears together with any loaded layer.
        LayerQueueOne queue_one = new LayerQueueOne();
        boolean bok = false;

        try
        {
            // Os layout is visibility, alpha, name, mode, the 8 reserved bytes, then the layer,
            // each read through DibOs helpers; saveOs writes the same sequence.
            queue_one.bvisible = DibOs.readBool(dis);
            queue_one.alpha = DibOs.readAlpha(dis);

            queue_one.name = DibOs.readString(dis);
            queue_one.mode = DibOs.readInt(dis);

            DibOs.readBuf(dis, queue_one.reserved, queue_one.reserved.length);
            // The reserved bytes are read so the stream reaches the layer data; their contents are
            // then discarded.
            Arrays.fill(queue_one.reserved, (byte)0);

            // Whatever LayerPtr.loadOs returns is stored, and success is reported once the reads
            // complete without an exception.
            queue_one.layer = LayerPtr.loadOs(dis, width, height);
            bok = true;
        }
        catch (Exception e)
        {
            bok = false;
        }

        if(!bok)
        {
            queue_one.dispose();
            return null;
        }
        else
            return queue_one;
    }

    /**
     * 写入一层
     */
    public static boolean save1(LayerQueueOne queue_one, DataOutputStream dos)
    {
        if(queue_one == null)
            return false;

        boolean bok = false;

        try
        {
            // Returns false on a null entry or any write error; the order matches what load1 reads
            // back.
            dos.writeBoolean(queue_one.bvisible);
            dos.writeFloat(queue_one.alpha);

            LayerPtr.save(queue_one.layer, dos);
            bok = true;
        }
        catch (Exception e)
        {
            bok = false;
        }

        return bok;
    }

    /**
     * 写入一层（含层名称）
     */
    public static boolean save2(LayerQueueOne queue_one, DataOutputStream dos)
    {
        if(queue_one == null)
            return false;

        boolean bok = false;

        try
        {
            dos.writeBoolean(queue_one.bvisible);
            dos.writeFloat(queue_one.alpha);
            // writeUTF throws when the encoded name exceeds 65535 bytes, which makes this method
            // return false.
            dos.writeUTF(queue_one.name);

            LayerPtr.save(queue_one.layer, dos);
            bok = true;
        }
        catch (Exception e)
        {
            bok = false;
        }

        return bok;
    }

    /**
     * 写入Os格式一层
     */
    public static boolean saveOs(LayerQueueOne queue_one, DataOutputStream dos)
    {
        if(queue_one == null)
            return false;

        boolean bok = false;

        try
        {
            DibOs.writeBool(dos, queue_one.bvisible);
            DibOs.writeAlpha(dos, queue_one.alpha);

            DibOs.writeString(dos, queue_one.name);
            DibOs.writeInt(dos, queue_one.mode);

            // All 8 reserved bytes are written, so loadOs, which reads that many, stays aligned
            // with the layer data that follows.
            DibOs.writeBuf(dos, queue_one.reserved, queue_one.reserved.length);

            LayerPtr.saveOs(queue_one.layer, dos);
            bok = true;
        }
        catch (Exception e)
        {
            bok = false;
        }

        return bok;
    }

    /**
     * 缩放
     */
    public static boolean zoom(LayerQueueOne queue_one, int new_width, int new_height)
    {
        if(queue_one == null)
            return false;

        // The resized copy is built before the old layer is released, so a null result leaves the
        // entry's current layer untouched.
        LayerPtr new_layer = LayerPtr.zoom(queue_one.layer, new_width, new_height);
        if(new_layer == null)
            return false;

        if(queue_one.layer != null)
        {
            queue_one.layer.dispose();
            queue_one.layer = null;
        }

        queue_one.layer = new_layer;
        return true;
    }

    /**
     * 备份层到文件
     */
    public static void toBackup(LayerQueueOne queue_one)
    {
        // The file work is done by LayerBackup; null entries are ignored here and in the two
        // methods below.
        if(queue_one == null)
            return;

        LayerBackup.toFile(queue_one);
    }

    /**
     * 从备份恢复层
     */
    public static void fromBackup(LayerQueueOne queue_one)
    {
        if(queue_one == null)
            return;

        LayerBackup.fromFile(queue_one);
    }

    /**
     * 删除备份文件
     */
    public static void deleteBackup(LayerQueueOne queue_one)
    {
        if(queue_one == null)
            return;

        LayerBackup.deleteFile(queue_one);
    }

}
