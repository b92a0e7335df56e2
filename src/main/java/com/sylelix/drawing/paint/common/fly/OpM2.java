/*
 * A pen tool that records one stroke of points while the pointer is down and renders it on
 * release. opDown starts a fresh point list when the press lands in the file, opMove appends
 * points, and opUp adds the end point, calls gen and clears the list. gen calls the pen's gen and
 * addPenNum, backs up the layer and has M2Data draw the points with the pen engine, width and
 * current colour. The single button picks one of two presets, and MyRec keeps alpha, type, width
 * and flip between instances.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.PenEngine;
import com.sylelix.drawing.paint.common.dib.PenFlip;

public class OpM2 extends OpClass {

  public static final int BUTTON_TYPE = 0;
  public static final int BUTTON_NUM = 1;

  private FlyOpPen m_pen = null;
  private M2Data m_m2 = null;

  /**
   * 0 means idle and 1 means a stroke is being recorded.
   */
  private int m_status = 0;

  private OpButton m_button = null;

  public static class MyRec {
    public static float alpha = 1.0f;
    public static int type = 0;
    public static float width = 0.5f;
    public static int flip = 0;

    public static void load(OpM2 op) {
      op.setAlpha(alpha);

      op.setType(type);
      op.setWidth(width);
      op.setFlip(flip);
    }

    public static void save(OpM2 op) {
      alpha = op.getAlpha();

      type = op.getType();
      width = op.getWidth();
      flip = op.getFlip();
    }
  } // MyRec

  public OpM2(DrawView v) {
    super(v, "m2");
  } // OpM2

  /**
   * Needs m_m2, so it only works after opInit.
   */
  private void resetVar() {
    m_status = 0;
    m_m2.dot_clear();
  } // resetVar

  private int getButtonType() {
    return m_button.getCurrent();
  } // getButtonType

  /**
   * Preset 0 uses TYPE_OLD_FLASH, width 1 and FLIP_X; preset 1 uses the same type, width 0.5 and
   * FLIP_NORMAL; any other value changes nothing.
   */
  private void doButtonType() {
    int v = getButtonType();
    if (v == 0) {
      setType(PenEngine.TYPE_OLD_FLASH);
      setWidth(1f);
      setFlip(PenFlip.FLIP_X);
    } else if (v == 1) {
      setType(PenEngine.TYPE_OLD_FLASH);
      setWidth(0.5f);
      setFlip(PenFlip.FLIP_NORMAL);
    }
  } // doButtonType

  public boolean gen() {
    FlyFile file = getFile();
    LayerPtr lp = getLayerPtr(true);
    DibRgn dibrgn = getRgn();
    PenEngine engine = m_pen.getEngine();
    float pen = m_pen.getWidth();
    DibColor color = getColor(true);
    boolean bgen = false;

    // Breaking out of the loop returns false when there is no target layer or when m_m2.isLayer()
    // is false; in that case no backup is taken and nothing is counted.
    do {
      if (lp == null)
        break;

      if (!m_m2.isLayer())
        break;

      // 绑定笔的次数
      m_pen.gen(false);
      m_pen.addPenNum();

      file.backupLayer();

      FlyMatrix matrix = file.getFlyMatrix();
      m_m2.drawLayer(matrix, // FlyMatrix matrix
          lp, // LayerPtr destlayer
          engine, // PenEngine engine
          pen, // float pen
          color, // DibColor color
          dibrgn // DibRgn rgn
      );

      file.layerChanged(null);
      bgen = true;
    } while (false);

    return bgen;
  } // gen

  public int getType() {
    return m_pen.getType();
  }

  public float getWidth() {
    return m_pen.getWidth();
  }

  public int getFlip() {
    return m_pen.getFlip();
  }

  public void setType(int type) {
    m_pen.setType(type);
  }

  public void setWidth(float width) {
    m_pen.setWidth(width);
  }

  public void setFlip(int flip) {
    m_pen.setFlip(flip);
  }

  public boolean opInit() {
    // The pen must exist before MyRec.load, since every setter forwards to it.
    m_pen = new FlyOpPen(m_parent);

    m_pen.init();
    m_m2 = new M2Data();

    m_button = new OpButton(this, 0, BUTTON_TYPE);
    m_button.start();
    m_button.add("笔触1");
    m_button.add("笔触2");
    m_button.end(0);

    MyRec.load(this);

    return true;
  } // opInit

  public void opDispose() {
    MyRec.save(this);

    if (m_m2 != null)
      m_m2 = null;

    if (m_pen != null) {
      m_pen.dispose();
      m_pen = null;
    }

    notifyDispose();
  } // opDispose

  public void opButton(int index) {
    doButtonType();
  } // opButton

  public boolean opDown(int cx, int cy) {
    FlyFile file = getFile();

    if (m_button.hittest(cx, cy)) {
      invalidate();
      return true;
    }

    // Status is reset before the file hit test, so a press outside the file leaves no stroke open.
    m_status = 0;

    if (!file.hittest(cx, cy))
      return false;

    m_status = 1;
    m_m2.dot_clear();
    m_m2.dot_add(cx, cy, true);

    // redraw update
    invalidate();

    return true;
  } // opDown

  public boolean opMove(int cx, int cy) {
    FlyFile file = getFile();

    if (m_status == 0)
      return false;

    // Moves outside the file are skipped, but the stroke stays open.
    if (!file.hittest(cx, cy))
      return false;

    m_m2.dot_add(cx, cy, false);

    // redraw update
    invalidate();

    return true;
  } // opMove

  public boolean opUp(int cx, int cy) {
    if (m_status == 1) {
      m_status = 0;

      // The release point is added even when it lies outside the file.
      m_m2.dot_add(cx, cy, true);
      gen();
      m_m2.dot_clear();

      invalidate();

      return true;
    }
    return false;
  } // opUp

  /**
   * Drops the recorded points without drawing anything.
   */
  public boolean opCancel() {
    if (m_status == 0)
      return false;

    resetVar();
    invalidate();
    return true;
  } // opCancel

  public void opGen() {
    opCancel();
  } // opGen

  public boolean opTimer() {

    return false;
  } // opTimer

  public void opDraw(DibCanvas canvas) {
    DibColor color = getColor(false);
    float lw = getLineWidth();

    m_button.drawCanvas(canvas);

    m_m2.drawCanvas(canvas, color, lw);

    m_parent.drawFlip(canvas, m_pen.getFlip());
  } // opDraw

} // OpM2
