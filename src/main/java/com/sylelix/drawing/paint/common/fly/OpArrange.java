/*
 * Runs an arrange session on the current selection with OK and Cancel buttons. begin saves copies
 * of the layer and region, runs a FlyOpRgn on the copies, backs up the file layer and cuts the
 * region from the live one. OK commits the operation's region to the file; Cancel may restore the
 * saved copy. Outside undo, region or layer changes cancel the session.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.RgnOp;

public class OpArrange extends OpClass {

    public static final int BUTTON_OK = 0;
    public static final int BUTTON_CANCEL = 1;

    public static final int BUTTON_NUM = 2;

    /**
     * Lets only the first ok or cancel run.
     */
    private boolean m_bend = false;
    /**
     * While true, opEvent ignores all events, so this session's own file changes do not cancel it.
     */
    private boolean m_bself = false;
    /**
     * Set once begin returns; until then clear, ok, cancel and the handlers do nothing.
     */
    private boolean m_bvalid = false;

    private int m_num = 0;
    private int m_current = 0;
    private LayerPtr m_layer = null;
    private DibRgn m_rgn = null;
    private FlyOpRgn m_op = null;

    private OpButton[] m_buttons = null;

    public OpArrange(DrawView parent) {
        super(parent, "arrange");
    }

    private boolean isValid() {
        return m_bvalid;
    }

    public void clear() {
        if (!isValid()) {
            return;
        }

        if (null != this.m_layer) {
            this.m_layer.dispose();
            this.m_layer = null;
        }
        if (null != this.m_rgn) {
            DibRgn.dispose(this.m_rgn);
            this.m_rgn = null;
        }
        if (null != this.m_op) {
            this.m_op.dispose();
            this.m_op = null;
        }
    }

    public void begin() {
        FlyFile file = getFile();
        getColor(false);
        m_bself = true;
        LayerPtr layer = getLayerPtr(false);

        m_num = file.getNum();
        m_current = file.getCurrent();
        m_layer = LayerPtr.create(layer);
        m_rgn = RgnOp.doCopy(file.getRgn());
        m_op = new FlyOpRgn(m_parent);
        // Working on the copy lets the live layer be cut below without losing its pixels.
        this.m_op.begin(m_layer.getDib(), m_rgn, false);
        layer = this.getLayerPtr(true);
        file.backupLayer();
        if (null != layer) {
            LayerPtr.cutWithColor(layer, 255, 255, 255, this.m_rgn, null);
        }
        file.rgnShow(false);
        file.layerChanged(null);
        m_bself = false;
    }

    public void ok() {
        FlyFile file = this.getFile();
        if (!this.isValid()) {
            return;
        }

        if (this.m_bend) {
            return;
        }

        this.m_bend = true;
        this.m_bself = true;

		 file.rgnSet(this.m_op.genFileRgn());
        file.rgnShow(true);
        this.m_op.end(null);
        this.m_bself = false;
        m_parent.disposeArrange();
    }

    public void cancel() {
        FlyFile file = this.getFile();
        if (!this.isValid()) {
            return;
        }

        if (this.m_bend) {
            return;
        }

        this.m_bend = true;
        this.m_bself = true;
        this.m_op.cancel();

        // The copy is reused only when layer count, width and height match those from begin and
        // the region is hidden.
        boolean bequal = this.m_num == file.getNum();
        if (bequal) {
            bequal = this.m_layer.getWidth() == file.getWidth();
        }
        if (bequal) {
            bequal = this.m_layer.getHeight() == file.getHeight();
        }

        if (!file.rgnIsShow() && bequal) {
            LayerPtr layer = file.getData().getDataPtr(this.m_current);
            if (null != layer) {
                this.m_layer.dup(layer);
                file.layerChanged(null);
            }
        }

        file.rgnShow(true);
        this.m_bself = false;
        this.m_parent.disposeArrange();
    }

    public boolean opInit() {
        m_buttons = new OpButton[BUTTON_NUM];
        m_buttons[0] = new OpButton(this, 1, 0);
        m_buttons[0].start();
        m_buttons[0].add("确定");
        m_buttons[0].end(0);
        m_buttons[1] = new OpButton(this, 1, 1);
        m_buttons[1].start();
        m_buttons[1].add("取消");
        m_buttons[1].end(0);
        this.begin();

        m_bvalid = true;
        return true;
    }

    public void opDispose() {
        if (null != this.m_op) {
            this.m_op.dispose();
            this.m_op = null;
        }
        this.m_buttons = null;
        this.notifyDispose();
    }

    public void opButton(int seq) {
        if (seq == BUTTON_OK) {
            this.ok();
        } else if (seq == BUTTON_CANCEL) {
            this.cancel();
        }
    }

    public boolean opDown(int xPos, int yPos) {
        if (!this.isValid()) {
            return false;
        }

        // A hit makes the button call opButton, running ok or cancel, before the redraw.
        for (int i = 0; i < BUTTON_NUM; i++) {
            if (m_buttons[i].hittest(xPos, yPos)) {
                this.invalidate();
                return true;
            }
        }

        return false;
    }

    public boolean opMove(int xPos, int yPos) {
        if (!this.isValid()) {
            return false;
        }

        return false;
    }

    public boolean opUp(int xPos, int yPos) {
        if (!this.isValid()) {
            return false;
        }

        return false;
    }

    public void opCmd(int seq) {
        if (seq == CMD_OK) {
            this.ok();
        } else if (seq == CMD_CANCEL) {
            this.cancel();
        }
    }

    /**
     * Events flagged as undo, region, layer structure or content cancel the session and count as
     * handled.
     */
    public boolean opEvent(FlyEvent ev) {
        if (m_bself) {
            return false;
        }
        boolean bexist = (ev.bundo || ev.brgn || ev.blayerstruct || ev.blayercontent);

        if (bexist) {
            this.cancel();
        }
        return bexist;
    }

    public void	opDraw(DibCanvas canvas) {
        float	width = this.getLineWidth();
        if(!isValid())
            return;
        for(int	i=0; i<BUTTON_NUM; ++i)
            m_buttons[i].drawCanvas(canvas);
        m_op.drawCanvas(canvas, width);
    }
}
