/*
 * Keeps a drawing's layer stack and canvas size, and carries out layer edits, undo snapshots,
 * loading, saving and GIF export on it. Layers sit in a LayerQueue, with m_num counting them and
 * m_current selecting one (-1 when empty). The first layer created is fixed and forced visible;
 * later ones float. Most edits adjust these counters, then call bufChanged so the parent's canvas
 * regenerates buffers, layerChanged to record a dirty area, and the parent's notifyLayerChanged.
 * Loading passes through rebuild, which sizes or empties the canvas before the new queue is
 * installed, and drawChange later flushes the accumulated dirty area.
 */
package com.sylelix.drawing.paint.common.fly;

import android.content.Context;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibEnv;
import com.sylelix.drawing.paint.common.dib.DibGif;
import com.sylelix.drawing.paint.common.dib.DibMath;
import com.sylelix.drawing.paint.common.dib.DibMemory;
import com.sylelix.drawing.paint.common.dib.DibOp;
import com.sylelix.drawing.paint.common.dib.DibOs;
import com.sylelix.drawing.paint.common.dib.DibPtr;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.LayerCanvas;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.LayerQueue;
import com.sylelix.drawing.paint.common.dib.LayerQueueOne;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class FlyFileData {
    /**
     * Supplies the view (size, XML strings), the canvas, layer-lock checks, region and clip
     * resets, and change notifications.
     */
    private FlyFile m_parent;
    /**
     * Fixed-layer name used for index 0; re-read from the view's XML strings on every rebuild.
     */
    public String m_layername0;
    /**
     * Format string for the names of floating layers; getDefaultName passes the layer index to it.
     */
    public String m_layername1;
    /**
     * Switches saveFly to its alternate layout, makes uosSave write its trailer, and makes loadFly
     * refuse to read; reset sets it to false.
     */
    private boolean m_bos;

    private int m_width;
    private int m_height;
    /**
     * Layer cap from FlyDef.genMaxLayer for the current size; it limits add, dup and how many
     * layers a loaded file may declare.
     */
    private int m_maxlayer;
    private LayerQueue m_queue;
    /**
     * Index of the selected layer; -1 when the stack is empty, otherwise kept within 0..m_num-1 by
     * the edit methods.
     */
    private int m_current;
    /**
     * Layer count kept alongside m_queue; isValid and most getters treat zero as "no document".
     */
    private int m_num;
    /**
     * Stored as a trailing int in version 1 and 2 files, after the layer data.
     */
    private int m_pennum;
    private int m_girlnum;

    /**
     * Checkerboard image sized to the canvas, rebuilt whenever the size changes.
     */
    private DibPtr m_blank;

    /**
     * Union of areas waiting to be redrawn; drawChange passes it to the canvas and then empties
     * it.
     */
    private DibRect m_changerc;
    /**
     * Tells drawChange whether m_changerc holds anything; set by layerChanged, cleared by
     * layerReset and drawChange.
     */
    private boolean m_bchanged;




    public FlyFileData(FlyFile parent) {
        // reset touches no parent state, so it can run before m_parent is assigned; rebuild, which
        // needs m_parent, is not called here.
        reset();

        m_parent = parent;

    }

    public void dispose() {
        clear();
    }

    /**
     * Puts every field into the empty state: no size, no layers, a new empty queue and a layer cap
     * computed for a 0x0 canvas.
     */
    private void reset() {
        m_blank = null;

        m_layername0 = "";
        m_layername1 = "";
        m_bos = false;

        m_bchanged = true;
        m_changerc = DibRect.create();
        m_width = 0;
        m_height = 0;
        m_maxlayer = genMaxLayer(m_width, m_height);
        m_current = -1;
        m_num = 0;
        m_queue = new LayerQueue();
        m_pennum = 0;
        m_girlnum = 0;
    }

    /**
     * Frees the blank image, empties the queue through rebuild(0, 0), then reset installs a fresh
     * queue and empty counters.
     */
    private void clear() {

        if(m_blank != null) {
            m_blank.dispose();
            m_blank = null;
        }

        rebuild(0, 0);

        reset();
    }

    /**
     * A document exists only while at least one layer is present.
     */
    private boolean isValid() {
        if(m_num == 0) {
            return false;
        }

        return true;
    }

    public DibPtr checkImport(DibPtr ptr) {
        // Downscaling applies only when both file limits are nonzero; otherwise the same DibPtr
        // object comes back, so callers must not assume a new image.
        if(FlyDef.FILEMAXWIDTH != 0 && FlyDef.FILEMAXHEIGHT != 0) {
            return DibOp.doZoomAuto(ptr, FlyDef.FILEMAXWIDTH, FlyDef.FILEMAXHEIGHT, true, false);
        } 

        return ptr;
    }

    /**
     * A nonpositive request falls back to the view width, which is not capped; otherwise the
     * request is capped by FlyDef.FILEMAXWIDTH when that is nonzero. With a cap of 1000, a request
     * of 1500 gives 1000 and 0 gives the view width.
     */
    public int checkWidth(int newwidth) {
        int new_width;
        if(newwidth <= 0) {
            new_width = m_parent.getView().getWidth();
        } else {
            if(FlyDef.FILEMAXWIDTH != 0) {
                new_width = Math.min(newwidth, FlyDef.FILEMAXWIDTH);
            } else {
                new_width = newwidth;
            }
        }

        return new_width;
    }

    /**
     * Same rule as checkWidth for height, falling back to the view height and capping by
     * FlyDef.FILEMAXHEIGHT when it is nonzero.
     */
    public int checkHeight(int newheight) {
        int new_height;
        if(newheight <= 0) {
            new_height = m_parent.getView().getHeight();
        } else {
            if(FlyDef.FILEMAXHEIGHT != 0) {
                new_height = Math.min(newheight, FlyDef.FILEMAXHEIGHT);
            } else {
                new_height = newheight;
            }
        }

        return new_height;
    }

    private FlyFileCanvas getCanvas() {
        return m_parent.getCanvas();
    }

    public int getMaxLayer() {
        return m_maxlayer;
    }

    private int genMaxLayer(int width, int height) {
        return FlyDef.genMaxLayer(width, height);
    }

    private void rebuild(int width, int height) {
        // Names are fetched again on each rebuild, so defaults follow the view's current strings.
        m_layername0 = m_parent.getView().getXmlString("file", "layername_fix");
        m_layername1 = m_parent.getView().getXmlString("file", "layername_float");

        // A zero width or height empties the stack instead of creating a canvas; clear relies on
        // this with rebuild(0, 0).
        if(width != 0 && height != 0) {
            layerCreate(width, height);
        } else {
            layerReset();
        }
    }

    /**
     * Wraps layer data in a queue entry. With no data given it makes a blank layer of canvas size:
     * fixed when the stack is empty, floating otherwise. The first layer is made visible whatever
     * bvisible says. Returns null if layer creation yields null.
     */
    private LayerQueueOne createOne(LayerPtr layerptr, boolean bvisible, float alpha) {
        LayerPtr newlayerptr;
        if(layerptr == null) {
            if(m_num == 0) {
                newlayerptr = LayerPtr.createFix(m_width, m_height, FlyDef.ICONWIDTH, FlyDef.ICONHEIGHT);
            } else {
                newlayerptr = LayerPtr.createFloat(m_width, m_height, FlyDef.ICONWIDTH, FlyDef.ICONHEIGHT);
            }
        } else {
            newlayerptr = layerptr;
        }

        if(newlayerptr == null) {
            return null;
        }

        boolean final_visible;
        if(m_num == 0) {
            final_visible = true;
        } else {
            final_visible = bvisible;
        }

        return new LayerQueueOne(newlayerptr, final_visible, alpha);
    }

    public int getNum() {
        return m_num;
    }

    public int getCurrent() {
        // Hides a stale m_current when the stack is empty.
        if(m_num == 0) {
            return -1;
        }

        return m_current;
    }

    public int getPenNum() {
        return m_pennum;
    }

    public int getGirlNum() {
        return m_girlnum;
    }

    public boolean setCurrent(int index) {
        // Returns false both for an out-of-range index and for reselecting the current layer, so
        // callers only redraw on a real change.
        if(index < 0 || index >= m_num) {
            return false;
        }

        if(index == m_current) {
            return false;
        }

        m_current = index;
        bufChanged(-1);
        layerChanged(null);
        
        return true;
    }

    public void setPenNum(int num) {
        m_pennum = num;
    }

    public void addPenNum(int num) {
        m_pennum += num;
    }

    public void addGirlNum(int num) {
        m_girlnum += num;
    }

    public LayerQueue getPtr() {
        // Callers get null rather than an empty queue when there are no layers.
        if(m_num == 0) {
            return null;
        }
        return m_queue;
    }

    public LayerQueueOne getPtr(int index) {
        if(m_num == 0) {
            return null;
        }
        // Only negative indexes are rejected here; the upper bound is left to LayerQueue.getOne.
        if(index < 0) {
            return null;
        }

        return m_queue.getOne(index);
    }

    public LayerPtr getDataPtr(int index) {
        LayerQueueOne ptr = getPtr(index);
        if(ptr == null) {
            return null;
        }
        return ptr.layer;
    }

    public DibMemory getIcon(int index) {
        LayerPtr dataptr = getDataPtr(index);
        if(dataptr == null) {
            return null;
        }

        return dataptr.icon;
    }

    public LayerQueueOne getCurrentPtr() {
        return getPtr(getCurrent());
    }

    public LayerPtr getCurrentDataPtr() {
        return getDataPtr(getCurrent());
    }

    public boolean isVisible(int index) {
        LayerQueueOne ptr = getPtr(index);
        // A missing layer reads as hidden; getAlpha and getMode below likewise fall back to 1.0
        // and 0.
        if(ptr == null) {
            return false;
        }
        return ptr.bvisible;
    }

    public void setVisible(int index, boolean value) {
        LayerQueueOne ptr = getPtr(index);
        if(ptr == null) {
            return;
        }

        ptr.bvisible = value;
        // Property setters pass the layer index to bufGen, while structural edits pass -1.
        bufChanged(index);
        layerChanged(null);
    }

    public float getAlpha(int index) {
        LayerQueueOne ptr = getPtr(index);
        if(ptr == null) {
            return 1.0f;
        }
        return ptr.alpha;
    }

    public void setAlpha(int index, float alpha) {
        LayerQueueOne ptr = getPtr(index);
        if(ptr == null) {
            return;
        }

        ptr.alpha = alpha;
        bufChanged(index);
        layerChanged(null);
    }

    public int getMode(int index) {
        LayerQueueOne ptr = getPtr(index);
        if(ptr == null) {
            return 0;
        }
        return ptr.mode;
    }

    public void setMode(int index, int value) {
        LayerQueueOne ptr = getPtr(index);
        if(ptr == null) {
            return;
        }

        ptr.mode = value;
        bufChanged(index);
        layerChanged(null);
    }

    public String getDefaultName(int index) {
        // Index 0 yields a copy of the fixed name; other indexes go through String.format, so a
        // format of "Layer %d" gives "Layer 3" for index 3.
        return index == 0 ? new String(m_layername0) : String.format(m_layername1, index);
    }

    public String getName(int index) {
        LayerQueueOne ptr = getPtr(index);
        if(ptr == null) {
            return null;
        }
        return ptr.name;
    }

    public void setName(int index, String name) {
        if(name == null) {
            return;
        }

        LayerQueueOne ptr = getPtr(index);
        if(ptr == null) {
            return;
        }

        // The name is stored as a new String object, not the caller's reference.
        ptr.name = new String(name);
        bufChanged(index);
        layerChanged(null);
    }

    /**
     * True only when every layer's name equals the default for its own position; saveFly uses this
     * to pick file version 1 instead of 2.
     */
    public boolean isDefaultName() {
        for(int i = 0; i < m_num; i++) {
            LayerQueueOne ptr = getPtr(i);
            if(ptr == null) {
                continue;
            }

            String name = getDefaultName(i);
            if(!ptr.name.equals(name)) {
                return false;
            }
        }
           
        return true;
    }

    /**
     * Gives default names to layers whose names are empty, numbering after the highest default
     * already used. The first pass scans named layers against default names 0..199 and sets num
     * one past the highest match; the second pass fills empty names from num upward. Example:
     * names [default(0), default(1), ""] leave num at 2, so the third layer becomes default(2).
     */
    public void validName() {
        int index = 0;
        int num = 0;

        for(int i = 0; i < m_num; i++) {
            LayerQueueOne ptr = getPtr(i);
            if(ptr == null) {
                continue;
            }
            if(ptr.name.length() == 0) {
                continue;
            }

            for(int j = 0; j < 200; j++) {
                String name = getDefaultName(j);
                if(name.equals(ptr.name)) {
                    num = Math.max(num, j + 1);
                }
            }
        }

        for(int i = index; i < m_num; i++) {
            LayerQueueOne ptr = getPtr(i);
            if(ptr == null) {
                continue;
            }
            if(ptr.name.length() != 0) {
                continue;
            }

            // When no default is in use yet, index 0's fixed name is skipped for every layer other
            // than 0; names ["Paper", ""] therefore give the second layer default(1).
            if(i != 0 && num == 0) {
                num++;
            }
            ptr.name = getDefaultName(num);
            num++;
        }
    }

    public boolean isCurrentFloat() {
        LayerPtr ptr = getCurrentDataPtr();
        if(ptr == null) {
            return false;
        }

        return ptr.bfloat;
    }

    public int getWidth() {
        return m_width;
    }

    public int getHeight() {
        return m_height;
    }

    public int getTotalSize() {
        // Adds the sizes reported by the queue and the blank image; either may be missing.
        int size = 0;

        if(m_queue != null) {
            size += m_queue.getSize();
        }

        if(m_blank != null) {
            size += m_blank.getSize();
        }

        return size;
    }

    public DibPtr getBlank() {
        return m_blank;
    }

    // white background with gray squares of span size in a checkerboard pattern
    public DibPtr genBlank(int width, int height, int span) {
        // The memory starts filled with opaque white, so only the gray cells are written; colorA
        // is reused as the gray value once the first gray cell is reached.
        DibColor colorA = DibColor.create();
        colorA.make(255, 255, 255, 255);
        DibMemory memory = new DibMemory(width, height, colorA);
        int[] pixels = memory.getPixels();

        int block_width = span;
        for(int i = 0; i < height; i++) {
            // Each row starts at the offset DibMemory reports for column 0, so the flat index then
            // walks that row.
            int index = memory.getOffset(0, i, true);
            for(int j = 0; j < width; j++) {
                boolean b;
                // Cell parity rule: a pixel is gray when its row cell and column cell are both
                // even or both odd. With span 40, pixel (row 10, col 10) is in cells (0, 0) and is
                // gray, while (row 50, col 10) is in cells (1, 0) and stays white.
                if(((i / block_width) % 2) == 0) {
                    b = (((j / block_width) % 2) == 0) ? true : false;
                } else {
                    b = (((j / block_width) % 2) == 0) ? false : true;
                }

                if(b) {
                    colorA.r = 192;
                    colorA.g = 192;
                    colorA.b = 192;
                    pixels[index] = colorA.toSystem();
                }

                index++;
            }
        }
        
        // The pixels are exported as a DibPtr and the working memory is released; callers own the
        // returned image.
        DibPtr ptr = memory.exportDib();
        memory.dispose();
        return ptr;
    }

    public void rebuildBlank(int width, int height) {
        if(m_blank != null) {
            m_blank.dispose();
            m_blank = null;
        }

        // The background always uses 40-pixel cells.
        m_blank = genBlank(width, height, 40);
    }

    public void bufChanged(int index) {
        getCanvas().bufGen(index);
    }

    //info
    public boolean isAdd() {
        // Adding is allowed only below the layer cap computed for the current size.
        if(m_num >= getMaxLayer()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Deleting needs at least two layers and refuses index 0, so the fixed bottom layer always
     * remains.
     */
    public boolean isDelete(int index) {
        if(m_num <= 1) {
            return false;
        }
        if(index <= 0) {
            return false;
        }
        if(index >= m_num) {
            return false;
        }

        return true;
    }

    public boolean isClear() {
        if(m_num > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Merging folds the current layer into the one below, so the current layer cannot be the
     * bottom one.
     */
    public boolean isMerge() {
        if(m_num <= 1) {
            return false;
        }

        if(m_current == 0) {
            return false;
        }

        return true;
    }

    /**
     * Duplication follows the merge conditions and also needs room under the layer cap.
     */
    public boolean isDup() {
        if(m_num <= 1) {
            return false;
        }

        if(m_current == 0) {
            return false;
        }

        if(m_num >= m_maxlayer) {
            return false;
        }

        return true;
    }

    public boolean isFlip() {
        if(m_num > 0) {
            return true;
        } else {
            return false;
        }
    }

    //layer op info
    public boolean add(boolean top) {
        // With top set, or on an empty stack, the new layer is appended and becomes current;
        // otherwise it goes directly above the current layer. Example: 3 layers with current 1 and
        // top false insert at 2, leaving m_num 4 and current 2.
        if(!isAdd()) {
            return false;
        }

        LayerQueueOne ptr = createOne(null, true, 1.0f);
        if(ptr == null) {
            return false;
        }

        if(m_num == 0) {
            top = true;
        }

        if(top) {
            m_queue.insertOne(-1, ptr);
            m_num++;
            if(m_num == 1) {
                m_current = 0;
            } else {
                m_current = m_num - 1;
            }
        } else {
            m_queue.insertOne(m_current + 1, ptr);
            m_num++;
            m_current++;
        }

        // Names are filled before the refresh so the new empty-named entry gets a default.
        validName();
        bufChanged(-1);
        layerChanged(null);
        m_parent.notifyLayerChanged(true, false);
        return true;
    }

    /**
     * After removing the current layer the selection moves one down, clamped to the remaining
     * range: 4 layers with current 3 leave 3 layers with current 2.
     */
    public boolean delete() {
        if(!isDelete(m_current)) {
            return false;
        }

        m_queue.deleteOne(m_current);
        m_num--;
        if(m_num == 0) {
            m_current = -1;
        } else {
            m_current = Math.max(m_current - 1, 0);
            m_current = Math.min(m_current, m_num - 1);
        }

        bufChanged(-1);
        layerChanged(null);
        m_parent.notifyLayerChanged(true, false);
        return true;
    }

    public boolean delete(int index) {
        if(!isDelete(index)) {
            return false;
        }

        m_queue.deleteOne(index);
        m_num--;
        if(m_num == 0) {
            m_current = -1;
        } else {
            // The selection moves down by one whichever index was removed: delete(3) with current
            // 1 leaves current 0.
            m_current = Math.max(m_current - 1, 0);
            m_current = Math.min(m_current, m_num - 1);
        }

        bufChanged(-1);
        layerChanged(null);
        m_parent.notifyLayerChanged(true, false);
        return true;
    }

    public boolean merge() {
        if(!isMerge()) {
            return false;
        }

        boolean bgirl1;
        // Alphas and the lock state are read before anything is deleted, because delete shifts the
        // indexes they use.
        bgirl1 = m_parent.isLockLayer(m_current - 1);
        LayerPtr ptr1 = getDataPtr(m_current - 1);
        LayerPtr ptr2 = getDataPtr(m_current);

        float alpha1 = getAlpha(m_current - 1);
        float alpha2 = getAlpha(m_current);

        // When the layer below is locked, the current layer is removed without blending it in.
        if(bgirl1) {
            delete();
            m_parent.notifyLayerChanged(true, false);
            return true;
        }

        // A work layer shaped like the lower one is cleared, receives the lower layer at its alpha
        // and then the current layer at its alpha, and is copied back into the lower layer.
        // Example: alphas 0.5 and 1.0 bake the lower layer at half strength under the upper one.
        LayerPtr ptr = LayerPtr.create(ptr1);
        ptr.clear();
        LayerPtr.drawWithLayer(ptr, 0, 0, ptr1, 0, 0, 0, 0, alpha1, null, null);
        LayerPtr.drawWithLayer(ptr, 0, 0, ptr2, 0, 0, 0, 0, alpha2, null, null);
        LayerPtr.dupWithLayer(ptr1, ptr);
        ptr.dispose();
        // The lower layer's alpha is already baked into its pixels, so it is reset to 1.0; delete
        // then removes the current layer and selects the one below.
        setAlpha(m_current - 1, 1.0f);
        delete();

        m_parent.notifyLayerChanged(true, false);
        return true;
    }

    public boolean dup() {
        if(!isDup()) {
            return false;
        }

        LayerQueueOne ptr1 = getCurrentPtr();
        // New layer data is built from the current layer; visibility and alpha are copied, while
        // the entry's name is left to validName.
        LayerPtr ptr2 = LayerPtr.create(getCurrentDataPtr());
        if(ptr1 == null || ptr2 == null) {
            return false;
        }

        LayerQueueOne ptr = createOne(ptr2, ptr1.bvisible, ptr1.alpha);
        if(ptr == null) {
            return false;
        }

        boolean top;
        // isDup already requires more than one layer, so the new entry goes directly above the
        // current layer and becomes current.
        if(m_num == 0) {
            top = true;
        } else {
            top = false;
        }

        if(top) {
            m_queue.insertOne(-1, ptr);
            m_num++;
            if(m_num == 1) {
                m_current = 0;
            } else {
                m_current = m_num - 1;
            }
        } else {
            m_queue.insertOne(m_current + 1, ptr);
            m_num++;
            m_current++;
        }

        validName();
        bufChanged(-1);
        layerChanged(null);
        m_parent.notifyLayerChanged(true, false);
        return true;
    }

    public boolean horFlip() {
        if(!isFlip()) {
            return false;
        }

        // On a locked layer the flip is skipped, but the change is still reported and true
        // returned.
        boolean isgirl = m_parent.isLockLayer();
        LayerPtr ptr = getCurrentDataPtr();
        if(ptr == null) {
            return false;
        }

        layerChanged(null);
        if(!isgirl) {
            ptr.horFlip();
        }
        m_parent.notifyLayerChanged(false, true);
        return true;
    }

    public boolean verFlip() {
        if(!isFlip()) {
            return false;
        }

        boolean isgirl = m_parent.isLockLayer();
        LayerPtr ptr = getCurrentDataPtr();
        if(ptr == null) {
            return false;
        }

        layerChanged(null);
        if(!isgirl) {
            ptr.verFlip();
        }
        m_parent.notifyLayerChanged(false, true);
        return true;
    }

    public boolean swap(int index1, int index2) {
        if(index1 == index2) {
            return false;
        }
        // The fixed bottom layer cannot take part in a swap.
        if(index1 == 0 || index2 == 0) {
            return false;
        }

        LayerQueueOne queue1 = getPtr(index1);
        LayerQueueOne queue2 = getPtr(index2);

        if(queue1 == null || queue2 == null) {
            return false;
        }

        LayerQueueOne.swap(queue1, queue2);
        // The selection follows the layer that moved: if the current layer was at index1 it is now
        // at index2, and vice versa.
        if(index1 == m_current) {
            m_current = index2;
        } else if(index2 == m_current) {
            m_current = index1;
        }

        bufChanged(-1);
        layerChanged(null);

        m_parent.notifyLayerChanged(true, false);
        return true;
    }

    /**
     * Moves a floating layer to a new position by copying its data into a fresh entry (keeping
     * visibility and alpha), removing the original and inserting the copy. m_num is unchanged
     * overall, and the moved layer becomes current.
     */
    public boolean changePos(int index, int pos) {
        if(index == pos) {
            return false;
        }

        if(index == 0 || pos < 0) {
            return false;
        }

        LayerQueueOne ptr = getPtr(index);
        if(ptr == null) {
            return false;
        }

        LayerPtr ptr2 = LayerPtr.create(ptr.layer);
        if(ptr2 == null) {
            return false;
        }

        LayerQueueOne ptr3 = createOne(ptr2, ptr.bvisible, ptr.alpha);
        if(ptr3 == null) {
            return false;
        }


        m_queue.deleteOne(index);
        // The comparison uses the count from before removal. Example: with 5 layers, changePos(1,
        // 3) inserts at 4, the end of the 4 remaining entries, and sets current 4; pos 4 or more
        // appends and also gives current 4.
        if(pos >= m_num - 1) {
            m_queue.insertOne(-1, ptr3);
            m_current = m_num - 1;
        } else {
            m_queue.insertOne(pos + 1, ptr3);
            m_current = pos + 1;
        }

        bufChanged(-1);
        layerChanged(null);
        m_parent.notifyLayerChanged(true, false);
        return true;
    }

    //for action
    public void layerClear() {
        // Clearing needs a layer; a locked current layer keeps its pixels, but the change is still
        // reported.
        if(!isClear()) {
            return;
        }

        LayerPtr ptr = getCurrentDataPtr();
        boolean isgirl;
        isgirl = m_parent.isLockLayer();

        if(ptr == null) {
            return;
        }

        layerChanged(null);
        if(!isgirl) {
            ptr.clear();
        }
        m_parent.notifyLayerChanged(false, true);
    }

    /**
     * Records a redraw. A null rect means the whole canvas; an empty rect is ignored; otherwise
     * the redraw happens only if the rect meets the canvas. In every accepted case the whole
     * canvas rectangle, not rc, is merged into m_changerc.
     */
    public void layerChanged(DibRect rc) {
        if(!isValid()) {
            return;
        }

        if(rc != null) {
            if(rc.right <= rc.left) {
                return;
            }
            if(rc.bottom <= rc.top) {
                return;
            }
        }

        DibRect rc2 = DibRect.create(0, 0, m_width, m_height);

        if(rc == null) {
            m_bchanged = true;
            DibRect.doUnion(m_changerc, rc2);
            m_parent.notifyLayerChanged(false, true);
        } else {
            if(DibRect.doIntersect(rc2, rc)) {
                m_bchanged = true;
                DibRect.doUnion(m_changerc, rc2);
                m_parent.notifyLayerChanged(false, true);
            }
        }
    }

    /**
     * Empties the stack and counters and zeroes the size; the layer cap and the blank image are
     * kept as they were.
     */
    public void layerReset() {
        m_queue.deleteAll();
        m_num = 0;
        m_current = -1;
        m_pennum = 0;
        m_girlnum = 0;

        m_width = 0;
        m_height = 0;

        m_changerc.make();
        m_bchanged = false;
    }

    /**
     * Prepares an empty canvas of the given size: the cap is recomputed before dibInit, which
     * receives it along with the size. No layer is added here; blank and loadFly supply the
     * layers.
     */
    public void layerCreate(int width, int height) {
        layerReset();

        m_width = width;
        m_height = height;
        m_maxlayer = genMaxLayer(width, height);
        getCanvas().dibInit(m_width, m_height, m_maxlayer);
        rebuildBlank(m_width, m_height);
    }

    /**
     * Restores a snapshot: the queue reference (when present), size, selection and count. Pen and
     * girl counters are not part of it.
     */
    public void getUndo(FlyFileUndo.UndoData ptr) {
        if(ptr == null) {
            return;
        }

        int oldwidth = m_width;
        int oldheight = m_height;

        if(ptr.layerqueue != null) {
            m_queue = ptr.layerqueue;
        }
        m_width = ptr.width;
        m_height = ptr.height;
        m_current = ptr.current;
        m_num = ptr.num;

        // A file-level snapshot of a different size also resets the parent's region and clip, then
        // re-initializes the canvas and background for that size.
        if(ptr.type == FlyFileUndo.TYPE_FILE) {
            if(oldwidth != ptr.width || oldheight != ptr.height) {
                m_parent.rgnSet(null);
                m_parent.clipClear();

                m_maxlayer = genMaxLayer(m_width, m_height);
                getCanvas().dibInit(m_width, m_height, m_maxlayer);
                rebuildBlank(m_width, m_height);

            }
            m_parent.notifyLayerChanged(true, false);
        } else if(ptr.type == FlyFileUndo.TYPE_LAYER) {
            m_parent.notifyLayerChanged(false, true);
        } else if(ptr.type == FlyFileUndo.TYPE_INFO) {
            m_parent.notifyLayerChanged(true, false);
        }

        bufChanged(-1);

        layerChanged(null);
    }

    public void setUndo(FlyFileUndo.UndoData ptr) {
        if(ptr == null) {
            return;
        }
        // The live queue object is stored by reference, not copied, so later edits to the queue
        // are visible through the snapshot.
        ptr.layerqueue = m_queue;
        ptr.width = m_width;
        ptr.height = m_height;
        ptr.current = m_current;
        ptr.num = m_num;
    }

    public boolean isBlank() {
        // An empty stack counts as blank; otherwise every layer must report blank.
        if(!isValid()) {
            return true;
        }

        for(int i = 0; i < m_num; i++) {
            LayerPtr ptr = getDataPtr(i);
            if(ptr == null) {
                continue;
            }

            if(!ptr.isBlank()) {
                return false;
            }
        }

        return true;
    }

    //for file
    public void blank(int newwidth, int newheight) {
        // Starts a new document: sizes are normalized, the canvas is rebuilt, and add(true)
        // creates the single fixed, visible bottom layer.
        newwidth = checkWidth(newwidth);
        newheight = checkHeight(newheight);
        rebuild(newwidth, newheight);

        add(true);
        m_current = 0;

        m_parent.notifyLayerChanged(true, true);
    }

    public boolean load(File file) {
        if(file == null) {
            return false;
        }

        // Files ending in FlyDef.FILEEXT are read as the native layered format; any other file is
        // imported as one image that replaces the document.
        boolean bload = false;
        String name = file.getAbsolutePath();
        if(name.endsWith(FlyDef.FILEEXT)) {
            try {
                FileInputStream fs = new FileInputStream(file);
                DataInputStream ds = new DataInputStream(fs);
                bload = loadFly(ds);
                ds.close();
                fs.close();
            } catch(Exception e) {

            }
        } else {
            DibPtr ptr = DibPtr.importFile(file);
            if(ptr != null) {
                bload = importDib(ptr);
            }
        }

        // Naming and refresh run whether or not the load succeeded.
        validName();

        bufChanged(-1);
        layerChanged(null);
        m_parent.notifyLayerChanged(true, true);

        return bload;
    }

    /**
     * Reads the native format: the FlyDef.FILEEXT tag bytes (matched ignoring case), an int
     * version of 1 or 2, width, height, current index, layer count, the layers via load1 or load2,
     * then two optional ints. DataInputStream reads ints big-endian. Nothing in the document
     * changes until the whole header and queue have been read.
     */
    private boolean loadFly(DataInputStream ds) {
        boolean bload = false;

        int tagbuflen = FlyDef.FILEEXT.length();
        byte[] tagbuf = new byte[tagbuflen];

        if(!m_bos) {
            int width = 0;
            int height = 0;

            int version;

            int current = 0;

            int num = 0;

            LayerQueue queue = null;

            try {
                DibOs.readBuf(ds, tagbuf, tagbuflen);
                String tag = new String(tagbuf, 0, tagbuflen);
                if(tag.equalsIgnoreCase(FlyDef.FILEEXT)) {
                    bload = true;
                } else {
                    return false;
                }

                version = ds.readInt();
                if(version == 1) {
                    bload = true;
                } else if(version == 2) {
                    bload = true;
                } else {
                    return false;
                }

                width = ds.readInt();

                height = ds.readInt();

                if(width <= 0 || height <= 0) {
                    return false;
                }
                // A side may exceed the file limit up to the view's size: with a cap of 2048 and a
                // view width of 1080, width 2048 passes and 3000 fails.
                if(FlyDef.FILEMAXWIDTH != 0 && width > Math.max(FlyDef.FILEMAXWIDTH, m_parent.getView().getWidth())) {
                    return false;
                }
                if(FlyDef.FILEMAXHEIGHT != 0 && height > Math.max(FlyDef.FILEMAXHEIGHT, m_parent.getView().getHeight())) {
                    return false;
                }

                int maxlayer = genMaxLayer(width, height);

                current = ds.readInt();

                num = ds.readInt();

                // The count must fit the cap computed for the file's own size, not the current
                // canvas.
                if(num <= 0 || num > maxlayer) {
                    return false;
                }

                if(version == 1) {
                    queue = LayerQueue.load1(ds, num, maxlayer, FlyDef.ICONWIDTH, FlyDef.ICONHEIGHT);
                } else {
                    queue = LayerQueue.load2(ds, num, maxlayer, FlyDef.ICONWIDTH, FlyDef.ICONHEIGHT);
                }

                if(queue == null) {
                    bload = false;
                }
            } catch(Exception e) {
                bload = false;
            } 

            if(bload) {
                // rebuild empties the old stack and prepares the canvas for the file's size before
                // the loaded queue replaces it.
                rebuild(width, height);

                m_queue = queue;
                m_num = queue.getNum();
                // The stored selection is clamped into range: 7 with 3 layers becomes 2, and a
                // negative value becomes 0.
                m_current = Math.min(current, m_num - 1);
                m_current = Math.max(m_current, 0);
                m_pennum = 0;
                m_girlnum = 0;

                try {
                    //ext tag. pennum, girlnum.
                    m_pennum = ds.readInt();
                    // Files that end right after the layers throw here and keep the counters at
                    // zero.
                    m_girlnum = ds.readInt();
                } catch(Exception e) {

                }
            }
        }

        return bload;
    }

    /**
     * Same flow as load, reading from the application's assets through the context from DibEnv.
     */
    public boolean importAsset(String name) {
        Context context = DibEnv.getContext();
        boolean bload = false;

        if(name.endsWith(FlyDef.FILEEXT)) {
            try {
                InputStream is = context.getAssets().open(name);
                DataInputStream ds = new DataInputStream(is);
                bload = loadFly(ds);
                ds.close();
                is.close();
            } catch(Exception e) {

            }
        } else {
            DibPtr ptr = DibPtr.importAsset(name);
            if(ptr != null) {
                bload = importDib(ptr);
            }
        }

        validName();

        bufChanged(-1);
        layerChanged(null);
        m_parent.notifyLayerChanged(true, true);

        return bload;
    }

    /**
     * Native-extension paths keep all layers; any other path gets the flattened image, with a
     * transparent background only when the path ends in ".png" and opaque white otherwise.
     */
    public boolean save(File file) {
        if(!isValid()) {
            return false;
        }

        if(file == null) {
            return false;
        }

        boolean bsave = false;
        String name = file.getAbsolutePath();

        if(name.endsWith(FlyDef.FILEEXT)) {
            bsave = saveFly(file);
        } else {
            DibPtr ptr = exportDib(name.endsWith(".png"));
            if(ptr != null) {
                // The exporter's result is not checked; success means an image was produced.
                DibPtr.exportFile(ptr, file);
                ptr.dispose();
                bsave = true;
            }
        }

        return bsave;
    }

    /**
     * Same as save(File), but the quality value is passed to the image exporter.
     */
    public boolean save(File file, int quality) {
        if(!isValid()) {
            return false;
        }

        if(file == null) {
            return false;
        }

        boolean bsave = false;
        String name = file.getAbsolutePath();

        if(name.endsWith(FlyDef.FILEEXT)) {
            bsave = saveFly(file);
        } else {
            DibPtr ptr = exportDib(name.endsWith(".png"));
            if(ptr != null) {
                DibPtr.exportFile(ptr, file, quality);
                ptr.dispose();
                bsave = true;
            }
        }

        return bsave;
    }

    /**
     * Writes the layout loadFly reads: tag bytes, version, width, height, current, count, layers,
     * then the pen and girl counters. Version 1 (save1) is used while every name is the default,
     * version 2 (save2) otherwise. The m_bos branch writes version 10 through DibOs and saveOs
     * instead and omits the counters.
     */
    public boolean saveFly(File file) {
        if(!isValid()) {
            return false;
        }

        if(file == null) {
            return false;
        }

        byte[] tagbuf = FlyDef.FILEEXT.getBytes();

        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(file);
            DataOutputStream ds;

            if(m_bos) {
                ds = new DataOutputStream(fs);
                ds.write(tagbuf, 0, tagbuf.length);
                int version = 10;
                DibOs.writeInt(ds, version);
                DibOs.writeInt(ds, m_width);
                DibOs.writeInt(ds, m_height);
                DibOs.writeInt(ds, m_current);
                DibOs.writeInt(ds, m_num);
                LayerQueue.saveOs(m_queue, ds);
            } else {
                ds = new DataOutputStream(fs);
                ds.write(tagbuf, 0, tagbuf.length);
                int version;
                if(isDefaultName()) {
                    version = 1;
                } else {
                    version = 2;
                }
                ds.writeInt(version);
                ds.writeInt(m_width);
                ds.writeInt(m_height);
                ds.writeInt(m_current);
                ds.writeInt(m_num);
                if(version == 1) {
                    LayerQueue.save1(m_queue, ds);
                } else {
                    LayerQueue.save2(m_queue, ds);
                }

                //ext tag.
                ds.writeInt(m_pennum);
                ds.writeInt(m_girlnum);
            }

            // uosSave appends its trailer only in m_bos mode.
            uosSave(ds);

            ds.flush();
            ds.close();
            fs.close();
            return true;
        } catch(Exception e) {
            // On failure the file stream is closed and false is returned; the file may already
            // have been created or partly written.
            if(fs != null) {
                try {
                    fs.close();
                } catch(Exception e2) {

                }
            }
        }

        return false;
    }

    /**
     * In m_bos mode appends an int 0 and a false flag through DibOs; exceptions are ignored.
     */
    public void uosSave(DataOutputStream ds) {
        if(!m_bos) {
            return;
        }

        try {
            DibOs.writeInt(ds, 0);
            DibOs.writeBool(ds, false);
        } catch(Exception e) {

        }
    }

    /**
     * Resizes the whole document: nonpositive sizes are ignored, the rest go through the width and
     * height limits, every layer is zoomed by LayerQueue.zoom, and the cap, canvas buffers and
     * background are rebuilt for the new size.
     */
    public void changeSize(int newwidth, int newheight) {
        if(newwidth <= 0) {
            return;
        }
        if(newheight <= 0) {
            return;
        }

        newwidth = checkWidth(newwidth);
        newheight = checkHeight(newheight);

        m_width = newwidth;
        m_height = newheight;
        LayerQueue.zoom(m_queue, newwidth, newheight);

        m_maxlayer = genMaxLayer(m_width, m_height);
        getCanvas().dibInit(m_width, m_height, m_maxlayer);
        rebuildBlank(m_width, m_height);

        bufChanged(-1);
        layerChanged(null);

        m_parent.notifyLayerChanged(true, true);
    }

    /**
     * Scales the current layer's image to the requested size and centers it in the unchanged
     * canvas. Example: on an 800x600 canvas, 400x300 is drawn at (200, 150); 1000x600 lands at
     * (-100, 0) and overhangs both sides.
     */
    public void changeLayerSize(int newwidth, int newheight) {
        if(newwidth <= 0) {
            return;
        }
        if(newheight <= 0) {
            return;
        }

        if(newwidth == m_width && newheight == m_height) {
            return;
        }

        LayerPtr ptr = getDataPtr(getCurrent());
        if(ptr == null) {
            return ;
        }

        DibPtr dib = LayerPtr.exportDib(ptr);
        DibPtr scaled = DibOp.doScale(dib, newwidth, newheight);
        if(scaled == null) {
            return;
        }

        int x = (m_width - newwidth) / 2;
        int y = (m_height - newheight) / 2;
        // The layer is cleared first so none of the old full-size image remains around the scaled
        // copy.
        ptr.clear();
        LayerCanvas.drawDib(ptr, scaled, x, y, 1.0f, null);

        scaled.dispose();

        layerChanged(null);
        m_parent.notifyLayerChanged(false, true);
    }

    /**
     * Draws the image at full opacity centered on the current layer without clearing it; an image
     * larger than the canvas gets a negative offset, like in changeLayerSize.
     */
    public void importLayerDib(DibPtr dib) {
        LayerPtr ptr = getDataPtr(getCurrent());
        if(ptr == null) {
            return;
        }

        if(dib == null) {
            return;
        }

        int width = dib.getWidth();
        int height = dib.getHeight();

        int x = (m_width - width) / 2;
        int y = (m_height - height) / 2;

        LayerCanvas.drawDib(ptr, dib, x, y, 1.0f, null);

        layerChanged(null);
        m_parent.notifyLayerChanged(false, true);
    }

    /**
     * Replaces the document with one image: checkImport may downscale it, blank sizes the canvas
     * to it with one layer, and it is drawn at the origin. The image checkImport returns, which
     * may be the caller's own, is disposed here.
     */
    public boolean importDib(DibPtr dib) {
        if(dib == null) {
            return false;
        }

        dib = checkImport(dib);

        blank(dib.getWidth(), dib.getHeight());

        LayerPtr.drawWithDib(getCurrentDataPtr(), 0, 0, dib, 0, 0, 0, 0, 1.0f, null, null);

        bufChanged(-1);
        layerChanged(null);

        m_parent.notifyLayerChanged(true, true);

        dib.dispose();

        return true;
    }

    /**
     * Flattens all layers with the queue's drawToCanvas onto a new canvas-sized image, transparent
     * or opaque white; the caller must dispose the result.
     */
    public DibPtr exportDib(boolean transparent) {
        DibColor colorA = DibColor.create();
        DibPtr ptr;

        if(!isValid()) {
            return null;
        }

        if(transparent) {
            colorA.make();
        } else {
            colorA.make(255, 255, 255, 255);
        }
        ptr = DibPtr.create(m_width, m_height, colorA);
        if(ptr == null) {
            return null;
        }

        DibCanvas canvas = new DibCanvas(ptr);
        m_queue.drawToCanvas(canvas);
        canvas.dispose();

        return ptr;
    }

    /**
     * The bottom layer counts as an animation background only when it is visible and its alpha is
     * not zero.
     */
    public boolean movieIsBack() {
        if(!isValid()) {
            return false;
        }

        LayerQueueOne one = getPtr(0);
        if(one == null) {
            return false;
        }

        boolean valid = one.bvisible;
        if(DibMath.EQUAL_F(one.alpha, 0.0f)) {
            valid = false;
        }

        return valid;
    }

    /**
     * Builds the backdrop for animation frames: a fixed layer holding the bottom layer when it is
     * visible. With no background it returns null for nonzero indexes, and for index 0 fills the
     * backdrop with the opaque color 212, 211, 210.
     */
    public LayerPtr animExportBack(int index) {
        if(!isValid()) {
            return null;
        }

        boolean valid = (index != 0) ? false : true;
        boolean back = movieIsBack();
        if(back) {
            valid = true;
        }
        if(!valid) {
            return null;
        }

        LayerPtr back_ptr = LayerPtr.createFix(getWidth(), getHeight(), FlyDef.ICONWIDTH, FlyDef.ICONHEIGHT);
        LayerQueueOne ptr = getPtr(0);
        if(ptr != null && ptr.bvisible) {
            LayerPtr.drawWithLayer(back_ptr, 0, 0, ptr.layer, 0, 0, getWidth(), getHeight(), ptr.alpha, null, null);
        }

        if(index == 0 && !back) {
            LayerPtr.drawWithColor(back_ptr, 0, 0, getWidth(), getHeight(), 212, 211, 210, 1.0f, null, null);
        }

        return back_ptr;
    }

    /**
     * A frame is a copy of rootptr (or a new floating layer when it is null) with layer index
     * drawn over it when visible; index 0 adds nothing, since the bottom layer is already in the
     * backdrop.
     */
    public LayerPtr animExportLayer(int index, LayerPtr rootptr) {
        if(!isValid()) {
            return null;
        }

        LayerPtr root;
        if(rootptr != null) {
            root = LayerPtr.create(rootptr);
        } else {
            root = LayerPtr.createFloat(getWidth(), getHeight(), FlyDef.ICONWIDTH, FlyDef.ICONHEIGHT);
        }
        if(root == null) {
            return null;
        }

        if(index != 0) {
            LayerQueueOne one = getPtr(index);
            if(one != null && one.bvisible) {
                LayerPtr.drawWithLayer(root, 0, 0, one.layer, 0, 0, getWidth(), getHeight(), one.alpha, null, null);
            }
        }

        return root;
    }

    public boolean saveAnim(File file, boolean bloop, int speed) {
        if(!isValid()) {
            return false;
        }

        if(file == null) {
            return false;
        }

        String name = file.getAbsolutePath();
        if(!name.endsWith(".gif")) {
            return false;
        }

        // Any existing file at the path is removed before the GIF is written.
        file.delete();

        int num0 = 0;
        int maxlayer = getMaxLayer();
        int[] index = new int[maxlayer];
        Arrays.fill(index, 0);
        // index keeps the positions of the visible layers in stack order; num0 counts them, and
        // nothing is written if none are visible.
        for(int i = 0; i < m_num; i++) {
            LayerQueueOne layerptr = getPtr(i);
            if(layerptr.bvisible) {
                index[num0] = i;
                num0++;
            }
        }

        if(num0 == 0) {
            return false;
        }

        // higher speed gives a shorter frame delay, kept within 1..10
        int delay = 10 - speed * 10 / 100;
        // Example: speed 50 gives 10 - 5 = 5; speed 100 gives 0, raised to 1; speed 0 gives 10.
        delay = Math.max(delay, 1);
        delay = Math.min(delay, 10);
        int min;
        int max;
        // A visible bottom layer is listed first and used as backdrop, so frames then start at the
        // next visible layer. A single visible layer still gives one frame built from index[0].
        if(num0 == 1) {
            min = 0;
            max = 0;
        } else {
            if(index[0] == 0) {
                min = 1;
                max = num0 - 1;
            } else {
                min = 0;
                max = num0 - 1;
            }
        }

        boolean rootvisible = movieIsBack();
        LayerPtr root = animExportBack(0);

        DibGif ptr = new DibGif();
        // The GIF is opened as transparent only when the bottom layer is not a usable background;
        // loop mode is passed through.
        if(!ptr.open(file, getWidth(), getHeight(), rootvisible ? false : true, bloop)) {
            if(root != null) {
                root.dispose();
            }
            return false;
        }

        // Each frame is composed on a fresh copy of the shared backdrop and disposed once added.
        for(int k = min; k <= max; k++) {
            LayerPtr frameptr = animExportLayer(index[k], root);
            if(frameptr != null) {
                ptr.addframe(frameptr.getDib(), delay);
                frameptr.dispose();
            }
        }

        ptr.addend();

        if(root != null) {
            root.dispose();
        }

        return true;
    }

    /**
     * Returns false when nothing is pending; otherwise passes the accumulated rectangle to the
     * canvas and empties it, so each area is drawn once per change.
     */
    public boolean drawChange() {
        if(!m_bchanged) {
            return false;
        }

        getCanvas().drawChange(m_changerc);

        m_bchanged = false;
        m_changerc.make();

        return true;
    }


}
