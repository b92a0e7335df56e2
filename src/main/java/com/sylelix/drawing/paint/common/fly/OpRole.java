/*
 * Lets the user place one of two fixed image assets over the drawing and stamp it into the current
 * layer. A toggle button picks the asset and its alpha, genDib loads that image, centres a
 * FlyMatrix on the view and sizes it to the image, and opDraw previews the image through that
 * matrix with a bounding rectangle. The "to layer" button or command draws the image through the
 * matrix into the layer and then clears it, while the clear button or cancel command only discards
 * it. MyGesture, registered in opInit and unregistered in opDispose, hands the view's gesture
 * handler this matrix, and alpha persists across activations through static MyRec fields.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibEnv;
import com.sylelix.drawing.paint.common.dib.DibMemory;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerPtr;

public class OpRole extends OpClass {
    /**
     * Indexed by the BUTTON_* constants; created in opInit, so null until then.
     */
    private OpButton[]           m_buttons;

    public static final int BUTTON_ROLE=0,BUTTON_LAYER=1,BUTTON_CLEAR=2;
    public static final int BUTTON_NUM=3;

    private String              m_filename="";
    private DibMemory           m_dib=null;
    private FlyMatrix           m_fmatrix=new FlyMatrix();
    /**
     * True only after an image loaded; opDraw and doLayer do nothing while it is false.
     */
    private boolean             m_binit=false;

    /**
     * -1 means unset: genDib then falls back to the view centre, and doClear resets both to -1.
     */
    private int                 m_cx=-1,m_cy=-1;

    //-------------------------------------------------------------------

    public static class MyGesture extends GestureClass {
        private OpRole  m_parent;

        public MyGesture(OpRole parent) {
            m_parent=parent;
        }

        public FlyMatrix gesGetMatrix() {
            return this.m_parent.getMatrix();
        }
        public boolean gesHitTest(int viewx,int viewy) {
            // Every point counts as a hit, so the gesture applies wherever the touch lands.
            return true;
        }
    }

    public static class MyRec
    {
        /**
         * Static, so it is shared by all instances and survives from opDispose to the next opInit;
         * only alpha is kept, not the chosen asset.
         */
        public static float      alpha=1.0f;
        public static void load(OpRole p) {
            p.setAlpha(alpha);
        }
        public static void save(OpRole p) {
            alpha=p.getAlpha();
        }
    }


    public OpRole(DrawView view) {
        super(view,"role");
    }

    //-------------------------------------------------------------------
    private DibRect getBoundRect() {
        // With no image the rect is returned as make() left it; with one it spans the image in its
        // own pixels (a 200x100 image gives 0,0,200,100), which opDraw maps through the matrix.
        DibRect rc=getRectPaint();
        rc.make();
        if (m_dib!=null) {
            rc.make(0,0,m_dib.getWidth(),m_dib.getHeight());
        }
        return rc;
    }

    public void genDib() {
        getFile();


        // The previous image is released before every reload; if the filename is empty it stays
        // released with m_binit false.
        disposeDib();
        if (!isFileName()) {
            return ;
        }

        // The asset path is glib/role/ plus the filename, e.g. "1.png" gives "glib/role/1.png"; a
        // null result leaves m_binit false, so nothing is drawn.
        m_dib=DibMemory.importAsset(DibEnv.equipPath(String.format("glib/role/%s",m_filename)),false);
        if (m_dib==null) {
            return ;
        }
        m_binit=true;

        // The centre is taken from the view size only when unset, e.g. a 1080x1920 view gives
        // 540,960; a value from setCenterXY survives reloads.
        if (m_cx<0) m_cx=m_parent.getWidth()/2;
        if (m_cy<0) m_cy=m_parent.getHeight()/2;

        // rebuild runs first, so the centre and size set afterwards apply to the rebuilt matrix.
        m_fmatrix.rebuild();
        m_fmatrix.setCenter(m_cx,m_cy);
        syncMatrix();
    }

    private void disposeDib() {
        if (m_dib!=null) {
            m_dib.dispose();
            m_dib=null;
        }
        m_binit=false;
    }

    public FlyMatrix getMatrix() { return m_fmatrix; }

    private void syncMatrix() {
        if (m_dib==null) {
            m_fmatrix.setSize(0,0);
        }
        else {
            m_fmatrix.setSize(m_dib.getWidth(),m_dib.getHeight());
        }
    }

    //----------------------------------------------------------------------------------------------

    private int getButtonType() {
        return m_buttons[BUTTON_ROLE].getCurrent();
    }

    private void doButtonType() {
        // Option 0 selects 0.png at full alpha; any other option selects 1.png at half alpha.
        if (getButtonType()==0) {
            setFileName("0.png");
            setAlpha(1.0f);
        }
        else {
            setFileName("1.png");
            setAlpha(0.5f);
        }
        genDib();
        invalidate();
    }

    private void doLayer() {
        FlyFile file=getFile();
        LayerPtr ptr=getLayerPtr(true);
        DibRgn rgn=getRgn();

        // With nothing loaded it returns without clearing.
        if (!m_binit) {
            return ;
        }

        if (ptr!=null) {
            // The layer is backed up before the image is drawn into it.
            file.backupLayer();
            float alpha = this.getAlpha();

            m_fmatrix.drawLayer(file.getFlyMatrix(),ptr,0,0,m_dib,alpha,true,rgn,null);
            file.layerChanged(null);
        }

        // The image is discarded after stamping, and also when no layer was available.
        doClear();
    }

    private void doClear() {
        // Besides releasing the image, this empties the filename and unsets the centre, so the
        // next genDib recentres on the view.
        disposeDib();
        m_filename="";
        m_dib=null;
        m_binit=false;
        m_cx=-1;
        m_cy=-1;
        m_fmatrix.rebuild();
        invalidate();
    }

    //----------------------------------------------------------------------------------------------

    private boolean isFileName() { return !"".equals(m_filename);}
    public String getFileName() { return m_filename;}
    public void setFileName(String v) { m_filename=v;}
    public void setCenterXY(int x,int y) { m_cx=x; m_cy=y;}

    //-----------------------------------------------------------------------------------------------
    //override
    //-----------------------------------------------------------------------------------------------

    @Override
    public boolean opInit() {

        //--------------- type ------------------------------------------
        m_buttons=new OpButton[BUTTON_NUM];
        m_buttons[BUTTON_ROLE]=new OpButton(this,0,BUTTON_ROLE);
        m_buttons[BUTTON_ROLE].start();
        m_buttons[BUTTON_ROLE].add("素材1");
        m_buttons[BUTTON_ROLE].add("素材2");
        m_buttons[BUTTON_ROLE].end(0);

        m_buttons[BUTTON_LAYER]=new OpButton(this,0,BUTTON_LAYER);
        m_buttons[BUTTON_LAYER].start();
        m_buttons[BUTTON_LAYER].add("到图层");
        m_buttons[BUTTON_LAYER].end(0);

        m_buttons[BUTTON_CLEAR]=new OpButton(this,0,BUTTON_CLEAR);
        m_buttons[BUTTON_CLEAR].start();
        m_buttons[BUTTON_CLEAR].add("清除");
        m_buttons[BUTTON_CLEAR].end(0);

        // Alpha is restored after the buttons exist and before the gesture is registered.
        MyRec.load(this);
        m_parent.getGesture().regOp(new MyGesture(this));

        return true;
    }

    @Override
    public void opDispose() {
        // Alpha is saved before doClear runs.
        MyRec.save(this);
        doClear();
        m_parent.getGesture().regOp(null);
        notifyDispose();
    }

    @Override
    public void opButton(int buttonid) {
        if (buttonid==BUTTON_ROLE) {
            doButtonType();
        }
        else if (buttonid==BUTTON_LAYER) {
            doLayer();
        }
        else if (buttonid==BUTTON_CLEAR) {
            doClear();
        }
    }

    @Override
    public boolean opDown(int x, int y) {
        getFile();

        // A press is consumed only when it hits a button; otherwise false leaves it unhandled
        // here.
        for (int i=0;i<BUTTON_NUM;i++) {
            if (m_buttons[i].hittest(x,y)) {
                invalidate();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean opMove(int x, int y) {
        return false;
    }

    @Override
    public boolean opUp(int x, int y) {
        return false;
    }

    @Override
    public boolean opCancel() {
        return false;
    }

    @Override
    public void opGen() {
        genDib();
        m_parent.invalidate();
    }

    @Override
    public void opCmd(int cmdtype) {
        // Local command codes: 0 stamps the image into the layer, 1 discards it; any other code is
        // ignored.
        int CMD_LAYER=0;
        int CMD_CANCEL=1;

        if (cmdtype==CMD_LAYER) {
            doLayer();
        }
        else if (cmdtype==CMD_CANCEL) {
            doClear();
        }
    }

    @Override
    public void opDraw(DibCanvas canvas) {
        getRectPaint();
        float linewidth=getLineWidth();

        for (int i=0;i<BUTTON_NUM;i++) {
            m_buttons[i].drawCanvas(canvas);
        }

        // Buttons are drawn first in view space; save/restore confines the image matrix to the
        // preview and its border.
        if (m_binit) {
            canvas.save();
            canvas.setMatrix(m_fmatrix.getMatrix());
            canvas.drawMemory(this.m_dib,0,0,this.getAlpha() , true,false);
            canvas.drawRect(getBoundRect(), getBlackColor() ,linewidth,true,false);
            canvas.restore();
        }
    }

    @Override
    public boolean opEvent(FlyEvent event) {
        return false;
    }
}
