/*
 * Shows a cursor image that follows the pointer over a DrawView while it moves. Each kind is
 * loaded from a shared static table of image name prefixes and hotspot offsets. init fills that
 * table once and must run before create, which loads the image. Until both have run, every public
 * operation returns false or does nothing. doMove repaints the old area, decides visibility from
 * the view's run status and the file's hit test, then repaints the new area. doDown and doUp hide
 * the cursor, and drawCanvas paints the image at the stored top-left corner.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibEnv;
import com.sylelix.drawing.paint.common.dib.DibPtr;
import com.sylelix.drawing.paint.common.dib.DibRect;

public class FlyCursor {
    
    private DrawView m_parent = null;
    
    /**
     * Owned image; released through clear whenever another kind is created or the cursor is
     * deleted.
     */
    private DibPtr m_dib = null;
    private int m_width = 0;
    private int m_height = 0;
    /**
     * Hotspot offset, subtracted from the pointer position to get the image's top-left corner.
     */
    private int m_offx = 0;
    private int m_offy = 0;
    private boolean m_bshow = false;
    /**
     * Top-left corner where the image is drawn, already shifted by the hotspot offset.
     */
    private int m_curx = 0;
    private int m_cury = 0;
    /**
     * Scratch rectangle reused by every invalidate call.
     */
    private DibRect m_rc = null;
    
    public FlyCursor(DrawView parent) {
        reset();
        m_parent = parent;
    }
    
    /**
     * Only drops the image reference without disposing it, so code that replaces a loaded image
     * goes through clear. The constructor calls it before m_parent is assigned.
     */
    private void reset() {
        m_dib = null;
        m_width = 0;
        m_height = 0;
        m_offx = 0;
        m_offy = 0;
        m_bshow = false;
        m_curx = 0;
        m_cury = 0;
        m_rc = new DibRect();
    }
    
    private void clear() {
        if (m_dib != null) {
            m_dib.dispose();
            m_dib = null;
        }
        reset();
    }
    
    /**
     * Requires both the shared table and a loaded image.
     */
    private boolean inuse() {
        if (g_cursordata == null) {
            return false;
        }
        if (m_dib == null) {
            return false;
        }
        return true;
    }
    
    //初始化
    public void init() {
        // The table is static, so it is built once and shared by every instance.
        if (g_cursordata != null) {
            return;
        }
        
        g_cursordata = new CursorData [KIND_NUM];
        
        // Arguments are the asset prefix, then hotspot x and y. For example, with pen3 and the
        // pointer at (100,200), the image is drawn at (97,172).
        g_cursordata[KIND_PEN0] = new CursorData("pen0", 1, 28);
        g_cursordata[KIND_PEN1] = new CursorData("pen1", 1, 28);
        g_cursordata[KIND_PEN2] = new CursorData("pen2", 1, 28);
        g_cursordata[KIND_PEN3] = new CursorData("pen3", 3, 28);
        
        g_cursordata[KIND_PEN4] = new CursorData("pen4", 1, 28);
        g_cursordata[KIND_PEN5] = new CursorData("pen5", 1, 28);
        g_cursordata[KIND_PEN6] = new CursorData("pen6", 1, 28);
        g_cursordata[KIND_PEN7] = new CursorData("pen7", 1, 28);
        
        g_cursordata[KIND_PEN8] = new CursorData("pen8", 1, 28);
        g_cursordata[KIND_PEN9] = new CursorData("pen9", 1, 28);
        g_cursordata[KIND_RUB] = new CursorData("rub", 8, 29);
        
    }
    
    public void dispose() {
        // Nulling the static table makes every other FlyCursor fail inuse as well, until init runs
        // again.
        clear();
        g_cursordata = null;
    }
    
    //按类型载入光标图片
    public boolean create(int kind) {
        
        // The previous image is released first, so a failed load leaves no cursor rather than the
        // old one.
        clear();
        
        // KIND_NOUSE (-1) and anything from KIND_NUM upward are rejected here.
        if (kind < KIND_PEN0 || kind >= KIND_NUM) { return false; }
        
        String headname = g_cursordata[kind].headname;
        int ofx = g_cursordata[kind].offx;
        int ofy = g_cursordata[kind].offy;
        
        // The file name is the prefix followed by "1.png" in the cursor folder. For example, "rub"
        // becomes cursor/rub1.png.
        DibPtr dib = DibPtr.importAsset(DibEnv.equipPath(String.format("cursor/%s1.png", headname)));
        
        if (dib == null) {
            return false;
        }
        
        m_dib = dib;
        
        m_width = m_dib.getWidth();
        m_height = m_dib.getHeight();
        
        m_offx = ofx;
        m_offy = ofy;
        
        return true;
    }
    
    //释放光标
    public void del() {
        clear();
    }
    
    public boolean isShow() {
        if (!inuse()) { return false; }
        return m_bshow;
    }
    
    public boolean toHide() {
        if (!inuse()) { return false; }
        if (!isShow()) { return false; }
        
        // The area must be invalidated while m_bshow is still true, because invalidate does
        // nothing for a hidden cursor. Returns true only if the cursor was visible.
        invalidate();
        m_bshow = false;
        m_curx = 0;
        m_cury = 0;
        
        return true;
    }
    
    //使无效
    public boolean invalidate() {
        
        m_rc.make();
        
        if (!inuse()) { return false; }
        if (!isShow()) { return false; }
        
        // Repaint area is the image's size placed at the current corner.
        m_rc.make(0, 0, m_width, m_height);
        m_rc.offset(m_curx, m_cury);
        
        m_parent.invalidate(m_rc.toSystem());
        
        return true;
    }
    
    public boolean hittest(int x, int y) {
        
        if (!inuse()) { return false; }
        
        return m_parent.getFile().hittest(x, y);
    }
    
    //按下事件
    public boolean doDown(int x, int y) {
        if (!inuse()) { return false; }
        
        return toHide();
    }
    
    //移动事件
    public boolean doMove(int x, int y) {
        if (!inuse()) { return false; }
        
        // The old position is repainted first, while the cursor still counts as shown.
        boolean rt = invalidate();
        
        if (!m_parent.isRunStatusNormal()) {
            // Returns true if either the old area or the hide caused a repaint.
            return toHide() ? true : rt;
        }
        
        // Visibility is tested at the raw pointer position, not the offset corner.
        m_bshow = hittest(x, y);
        if (!m_bshow) {
            return toHide() ? true : rt;
        }
        
        // With the cursor already shown and the corner unchanged, the new area equals the one just
        // invalidated.
        if (rt && m_curx == x-m_offx && m_cury == y-m_offy) {
            return rt;
        }
        
        // For example, with rub and the pointer at (50,60), the corner becomes (42,31).
        m_curx = x-m_offx;
        m_cury = y-m_offy;
        
        rt = invalidate() ? true : rt;
        
        return rt;
    }
    
    //弹起事件
    public boolean doUp(int x, int y) {
        if (!inuse()) { return false; }
        
        return toHide();
    }
    
    public boolean doEvent(FlyEvent e) {
        if (!inuse()) { return false; }
        
        return false;
    }
    
    //画布上绘制事件
    public void drawCanvas(DibCanvas canvas) {
        if (!inuse()) { return; }
        
        if (!isShow()) { return; }
        
        // The stored corner is already hotspot-adjusted, so the image is drawn there directly.
        canvas.drawDib(m_dib, m_curx, m_cury);
    }
    
    public static final int KIND_NOUSE = -1;
    public static final int KIND_PEN0 = 0;
    public static final int KIND_PEN1 = 1;
    public static final int KIND_PEN2 = 2;
    public static final int KIND_PEN3 = 3;
    public static final int KIND_PEN4 = 4;
    public static final int KIND_PEN5 = 5;
    public static final int KIND_PEN6 = 6;
    public static final int KIND_PEN7 = 7;
    public static final int KIND_PEN8 = 8;
    public static final int KIND_PEN9 = 9;
    public static final int KIND_RUB = 10;
    /**
     * Table size, and the exclusive upper bound accepted by create.
     */
    public static final int KIND_NUM = 11;
    
    // 光标数据：图片名前缀及热点偏移
    public static class CursorData {
        
        public CursorData(String h, int ox, int oy) {
            headname = h;
            offx = ox;
            offy = oy;
        }
        
        public String headname;
        public int offx;
        public int offy;
    }
    /**
     * Shared by all instances; null until init and again after any dispose.
     */
    public static CursorData[] g_cursordata = null;
    
}
