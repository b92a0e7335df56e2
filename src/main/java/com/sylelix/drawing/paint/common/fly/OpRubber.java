/*
 * Erases from the current layer with a FlyOpPen engine, fed either by touch calls (opDown, opMove,
 * opUp) or by device events (opDevice). m_status marks an active touch stroke and m_dstatus an
 * active device stroke, and each path refuses to start while the other is active. A two-option
 * button switches between soft and hard presets for pen type, width, flip and cursor. Those
 * settings and alpha persist across activations through static MyRec fields. Each stroke backs up
 * the layer when it begins, and every segment that changes pixels reports its rect to the file and
 * repaints that area of the view.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.PenEngine;
import com.sylelix.drawing.paint.common.dib.PenEvent;
import com.sylelix.drawing.paint.common.dib.PenFlip;

public class OpRubber extends OpClass {
    private FlyOpPen           m_pen=null;
    /**
     * 1 from a successful opDown until opUp or a cancel.
     */
    private int                m_status;
    private int                m_cursor;
    /**
     * 1 from a device down event (mode 1) until its up event (mode 3) or a cancel.
     */
    private int                m_dstatus;
    private OpButton m_button;

    public static final int BUTTON_TYPE=0;
    public static final int BUTTON_NUM=1;

    //----------------------------------------------------------------------
    public static class MyRec
    {
        /**
         * Static and shared by all instances; type and flip start at 0 until the first save.
         */
        public static int cursor=FlyCursor.KIND_NOUSE;
        public static float alpha=1.0f;
        public static int type;
        public static float width=0.5f;
        public static int flip;

        public static void load(OpRubber p) {
            p.setCursor(cursor);
            p.setAlpha(alpha);
            p.setType(type);
            p.setWidth(width);
            p.setFlip(flip);
            // The pen is regenerated after the settings change; this needs m_pen, so opInit calls
            // load only after creating it.
            p.genData();
        }
        public static void save(OpRubber p) {
            cursor=p.getCursor();
            alpha=p.getAlpha();
            type=p.getType();
            width=p.getWidth();
            flip=p.getFlip();
        }
    }

    //----------------------------------------------------------------------
    public OpRubber(DrawView view) {
        super(view,"rubber");

        // Until opInit creates the pen, the getters and setters that delegate to m_pen would throw
        // NullPointerException.
        m_pen=null;
        m_status=0;
        m_dstatus=0;
        m_button=null;
    }

    //----------------------------------------------------------------------------------------------

    private void resetVar() {
        m_status=0;
        m_dstatus=0;
    }

    private int getButtonType() {
        return m_button.getCurrent();
    }

    private void doButtonType() {
        int type=getButtonType();
        // Only the soft preset sets the cursor, so the hard preset keeps whatever cursor was set
        // before; any other option changes nothing but still regenerates the pen.
        if (type==0) {
            // soft rubber
            setCursor(FlyCursor.KIND_RUB);
            setType(PenEngine.TYPE_OLD_GUN0);
            setWidth(1.0f);
            setFlip(PenFlip.FLIP_NORMAL);
        }
        else if (type==1) {
            // hard rubber
            setType(PenEngine.TYPE_OLD_HARDRUBBER);
            setWidth(0.5f);
            setFlip(PenFlip.FLIP_XY);
        }
        genData();
    }

    //----------------------------------------------------------------------------------------------

    public int getCursor() { return m_cursor; }
    public int getType() { return m_pen.getType();}
    public float getWidth() { return m_pen.getWidth();}
    public int getFlip() { return m_pen.getFlip();}

    //----------------------------------------------------------------------------------------------

    public void setCursor(int v) {
        m_cursor=v;
        // Each set rebuilds the view's cursor for the new kind.
        m_parent.getCursor().create(m_cursor);
    }
    public void setType(int v) { m_pen.setType(v);}
    public void setWidth(float v) { m_pen.setWidth(v);}
    public void setFlip(int v) { m_pen.setFlip(v);}

    public void genData() {
        m_pen.gen(true);
    }

    //-----------------------------------------------------------------------------------------------
    //override
    //-----------------------------------------------------------------------------------------------
    @Override
    public boolean opInit() {

        m_pen=new FlyOpPen(m_parent);
        m_pen.init();

        //--------------- type ------------------------------------------
        m_button=new OpButton(this,0,BUTTON_TYPE);
        m_button.start();
        m_button.add("软橡皮");
        m_button.add("硬橡皮");
        m_button.end(0);

        MyRec.load(this);
        return true;
    }

    @Override
    public void opDispose() {
        MyRec.save(this);

        if (m_pen!=null) {
            m_pen.dispose();
            m_pen=null;
        }
        m_parent.getCursor().del();
        notifyDispose();
    }

    @Override
    public void opButton(int buttonid) {
        // The only button is the type toggle, so every id goes to doButtonType.
        doButtonType();
    }

    @Override
    public boolean opDevice(PenEvent.EventData data) {
        FlyFile file=getFile();
        LayerPtr ptr=getLayerPtr(true);
        DibRgn rgn=getRgn();
        PenEngine engine=m_pen.getEngine();
        int r=getR(),g=getG(),b=getB();
        float alpha=getAlpha();
        DibRect rc=getRectPaint();

        if (ptr==null) {
            return false;
        }
        // Device events are ignored while a touch stroke is active.
        if (m_status!=0) {
            return false;
        }

        boolean ball=false;
        int x=data.x,y=data.y;

        // When bfile is false the point is in view space, so it is bounds-checked and converted to
        // file coordinates; otherwise it is used as given.
        if (!data.bfile) {
            if (!isInFile(x,y,data.mode==1)) {
                return false;
            }

            x=file.fromViewToFileX(data.x,data.y);
            y=file.fromViewToFileY(data.x,data.y);
        }

        // Mode 1 is down, 2 move and 3 up; down also runs one doMove, so a single tap already
        // erases.
        if (data.mode==1) {
            m_dstatus=1;
            file.backupLayer();
            engine.doDown(ptr,x,y,alpha,data.pressure,true);
            ball=engine.doMove(ptr,x,y,r,g,b,alpha,data.pressure,true,null,rgn,rc);
        }
        else if (data.mode==2) {
            // A move with no preceding down is ignored.
            if (m_dstatus==0) return false;

            ball=engine.doMove(ptr,x,y,r,g,b,alpha,data.pressure,true,null,rgn,rc);
        }
        else if (data.mode==3) {
            if (m_dstatus==1) {
                engine.doUp();
                m_dstatus=0;
            }
            // An up event never reports a change.
            ball=false;
        }

        // rc, passed to doMove, is then reported as the changed area.
        if (ball) {
            file.layerChanged(rc);
            invalidate(file.fromFileToViewRect(rc));
        }

        return ball;
    }

    @Override
    public boolean opDown(int x, int y) {
        FlyFile file=getFile();
        LayerPtr ptr=getLayerPtr(true);
        DibRgn rgn=getRgn();
        PenEngine engine=m_pen.getEngine();
        int r=getR(),g=getG(),b=getB();
        float alpha=getAlpha();
        boolean pressure=isPressMode();
        float val=getPressValue();
        DibRect rc=getRectPaint();

        // A press on the button is consumed before any stroke starts.
        if (m_button.hittest(x,y)) {
            invalidate();
            return true;
        }

        // m_status is cleared before the checks, so a rejected press leaves no touch stroke
        // active.
        m_status=0;
        if (m_dstatus!=0) return false;

        if (ptr==null) {
            return false;
        }
        if (!isInFile(x,y,true)) {
            return false;
        }

        m_status=1;
        file.backupLayer();
        // Called on touch strokes only, never in opDevice.
        m_pen.addPenNum();
        int fx=file.fromViewToFileX(x,y);
        int fy=file.fromViewToFileY(x,y);
        engine.doDown(ptr,fx,fy,alpha,val,pressure);

        // The down point itself is erased at once; the press is consumed even if nothing changed.
        boolean ball=engine.doMove(ptr,fx,fy,r,g,b,alpha,val,pressure,null,rgn,rc);

        if (ball) {
            file.layerChanged(rc);
            invalidate(file.fromFileToViewRect(rc));
        }
        return true;
    }

    @Override
    public boolean opMove(int x, int y) {
        FlyFile file=getFile();
        LayerPtr ptr=getLayerPtr(true);
        DibRgn rgn=getRgn();
        PenEngine engine=m_pen.getEngine();
        int r=getR(),g=getG(),b=getB();
        float alpha=getAlpha();
        boolean pressure=isPressMode();
        float val=getPressValue();
        DibRect rc=getRectPaint();

        // Moves count only during a touch stroke.
        if (m_status==0) {
            return false;
        }

        if (ptr==null) {
            return false;
        }

        if (!isInFile(x,y,false)) {
            return false;
        }

        int fx=file.fromViewToFileX(x,y);
        int fy=file.fromViewToFileY(x,y);
        boolean ball=engine.doMove(ptr,fx,fy,r,g,b,alpha,val,pressure,null,rgn,rc);

        // False when this segment changed nothing.
        if (!ball) {
            return false;
        }

        file.layerChanged(rc);
        invalidate(file.fromFileToViewRect(rc));
        return true;
    }

    @Override
    public boolean opUp(int x, int y) {
        PenEngine engine=m_pen.getEngine();
        if (m_status==1) {
            engine.doUp();
            m_status=0;
        }
        // Returns false even when it ends a stroke.
        return false;
    }

    @Override
    public boolean opCancel() {
        // Cancels only while a stroke of either kind is active, then clears both flags.
        if (m_status==0 && m_dstatus==0) return false;
        m_pen.cancel();
        resetVar();
        invalidate();
        return true;
    }

    @Override
    public boolean opTimer() {
        return false;
    }

    @Override
    public void opGen() {
        // Any active stroke is cancelled before the pen is regenerated.
        opCancel();
        genData();
    }

    @Override
    public void opDraw(DibCanvas canvas) {
        m_button.drawCanvas(canvas);
        // The flip indicator is drawn after the button.
        m_parent.drawFlip(canvas, m_pen.getFlip());
    }

    @Override
    public boolean opIsPressure() {
        // Marks this tool as using pen pressure.
        return true;
    }
}
