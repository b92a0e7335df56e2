/*
 * Holds an imported bitmap as a floating object over the canvas until the user commits or drops
 * it. setDib takes ownership of the bitmap, centres it on the view and sizes m_fmatrix to it.
 * MyGesture is registered with the view's gesture registry; it hands over that matrix and reports
 * a hit for every point. ok backs up the layer and draws the bitmap onto it through the matrix,
 * while cancel simply drops the bitmap. Both run at most once and then ask the parent to dispose
 * the import.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibEnv;
import com.sylelix.drawing.paint.common.dib.DibMemory;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerPtr;

public class OpImport extends OpClass {

  public static final int BUTTON_OK = 0;
  public static final int BUTTON_CANCEL = 1;
  public static final int BUTTON_HORFLIP = 2;
  public static final int BUTTON_VERFLIP = 3;

  public static final int BUTTON_NUM = 4;

  private OpButton[] m_buttons;

  /**
   * Set by the first ok or cancel, so a later button, command or event trigger does nothing.
   */
  private boolean m_bend = false;

  private DibMemory m_dib = null;

  private FlyMatrix m_fmatrix = new FlyMatrix();

  // 默认状态下，对象矩形的中心点
  private int m_cx = -1;
  /**
   * -1 means unset; setDib fills it with half the view size.
   */
  private int m_cy = -1;

  public static class MyGesture extends GestureClass {

    private OpImport m_parent;

    public MyGesture(OpImport p) {
      m_parent = p;
    }

    // get the parent's flymatrix
    public FlyMatrix gesGetMatrix() {
      return m_parent.getMatrix();
    }

    // every point counts as a hit
    public boolean gesHitTest(int cx, int cy) {
      return true;
    }

  } // MyGesture

  public OpImport(DrawView v) {
    super(v, "import");
  }

  private boolean isValid() {
    return m_dib != null;
  } // isValid

  /**
   * Reuses the rect from getRectPaint and clears it with make(); when a bitmap is present it
   * becomes the bitmap's own 0,0,w,h frame, which opDraw draws under the object's matrix.
   */
  private DibRect getBoundRect() {
    DibRect r = getRectPaint();
    r.make();

    if (!isValid())
      return r;

    r.make(0, 0, m_dib.getWidth(), m_dib.getHeight());
    return r;
  } // getBoundRect

  public void setDib(DibMemory dib) {
    // A null bitmap is ignored and the current one is kept.
    if (dib == null)
      return;

    // disposeDib resets the centre to -1, so each new bitmap is centred again; on an 800x600 view
    // the centre is (400, 300).
    disposeDib();

    m_dib = dib;

    // 初始状态下，在画布中央出现
    if (m_cx < 0)
      m_cx = m_parent.getWidth() / 2;
    if (m_cy < 0)
      m_cy = m_parent.getHeight() / 2;

    // The matrix is reset and re-centred before syncMatrix gives it the bitmap size.
    m_fmatrix.rebuild();
    m_fmatrix.setCenter(m_cx, m_cy);

    syncMatrix();
  } // setDib

  private void disposeDib() {
    if (m_dib != null) {
      m_dib.dispose();
      m_dib = null;
    }

    m_cx = -1;
    m_cy = -1;

    m_fmatrix.rebuild();
  } // disposeDib

  public FlyMatrix getMatrix() {
    return m_fmatrix;
  } // getMatrix

  private void syncMatrix() {
    if (!isValid())
      m_fmatrix.setSize(0, 0);
    else
      m_fmatrix.setSize(m_dib.getWidth(), m_dib.getHeight());
  } // syncMatrix

  /**
   * The validity check runs before the m_bend guard, so without a bitmap nothing happens and
   * m_bend stays false.
   */
  private void ok() {
    FlyFile file = getFile();
    LayerPtr lp = getLayerPtr(true);
    DibRgn dibrgn = getRgn();
    float alpha = getAlpha();
    if (!isValid())
      return;

    DibEnv.report("import ok");

    if (m_bend)
      return;

    m_bend = true;

    // Without a target layer nothing is drawn, but the import still closes.
    if (lp != null) {
      // 保存操作
      file.backupLayer();

      FlyMatrix matrix = file.getFlyMatrix();
      // The bitmap is drawn at 0,0 in object space, so m_fmatrix maps it to its place on the file
      // with the current alpha and region.
      m_fmatrix.drawLayer(matrix, lp, 0, 0, m_dib, alpha, true, // antialiase
          dibrgn, null);
      file.layerChanged(null);
    }

    m_parent.disposeImport();
  } // ok

  private void cancel() {
    if (!isValid())
      return;

    if (m_bend)
      return;

    m_bend = true;
    m_parent.disposeImport();
  } // cancel

  /**
   * Flips change the bitmap pixels themselves; the matrix is left as is.
   */
  private void horflip() {
    if (!isValid())
      return;

    m_dib.horFlip();
    invalidate();
  } // horflip

  private void verflip() {
    if (!isValid())
      return;

    m_dib.verFlip();
    invalidate();
  } // verflip

  public boolean opInit() {
    m_buttons = new OpButton[BUTTON_NUM];

    m_buttons[BUTTON_OK] = new OpButton(this, 1, BUTTON_OK);
    m_buttons[BUTTON_OK].start();
    m_buttons[BUTTON_OK].add("确定");
    m_buttons[BUTTON_OK].end(0);

    m_buttons[BUTTON_CANCEL] = new OpButton(this, 1, BUTTON_CANCEL);
    m_buttons[BUTTON_CANCEL].start();
    m_buttons[BUTTON_CANCEL].add("取消");
    m_buttons[BUTTON_CANCEL].end(0);

    m_buttons[BUTTON_HORFLIP] = new OpButton(this, 1, BUTTON_HORFLIP);
    m_buttons[BUTTON_HORFLIP].start();
    m_buttons[BUTTON_HORFLIP].add("水平翻转");
    m_buttons[BUTTON_HORFLIP].end(0);

    m_buttons[BUTTON_VERFLIP] = new OpButton(this, 1, BUTTON_VERFLIP);
    m_buttons[BUTTON_VERFLIP].start();
    m_buttons[BUTTON_VERFLIP].add("垂直翻转");
    m_buttons[BUTTON_VERFLIP].end(0);

    // register GestureClass
    m_parent.getGesture().regMisc(new MyGesture(this));

    return true;
  } // opInit

  public void opDispose() {
    disposeDib();
    m_buttons = null;

    // Unregisters the gesture that opInit registered.
    m_parent.getGesture().regMisc(null);

    notifyDispose();
  } // opDispose

  public void opButton(int index) {
    if (index == BUTTON_OK)
      ok();
    else if (index == BUTTON_CANCEL)
      cancel();
    else if (index == BUTTON_HORFLIP)
      horflip();
    else if (index == BUTTON_VERFLIP)
      verflip();
  } // opButton

  public boolean opDown(int cx, int cy) {
    if (!isValid())
      return false;

    int index = 0;
    // Only presses on the buttons are consumed; any other press returns false.
    for (index = 0; index < BUTTON_NUM; index++) {
      if (m_buttons[index].hittest(cx, cy)) {
        invalidate();
        return true;
      }
    }

    return false;
  } // opDown

  public boolean opMove(int cx, int cy) {
    return false;
  } // opMove

  public boolean opUp(int cx, int cy) {
    return false;
  } // opUp

  public boolean opCancel() {
    return false;
  } // opCancel

  public void opCmd(int cmd) {
    if (cmd == CMD_OK)
      ok();
    else if (cmd == CMD_CANCEL)
      cancel();
    else if (cmd == CMD_HORFLIP)
      horflip();
    else if (cmd == CMD_VERFLIP)
      verflip();
  } // opCmd

  /**
   * bend is set whenever blayercontent is true, with or without blayerstruct, and the import is
   * then cancelled.
   */
  public boolean opEvent(FlyEvent event) {
    boolean bend = false;

    do {
      if (event.blayerstruct && event.blayercontent)
        bend = true;
      else if (event.blayercontent)
        bend = true;

      if (bend)
        cancel();
    } while (false);

    return bend;
  } // opEvent

  public void opDraw(DibCanvas canvas) {
    getRectPaint();
    float lw = getLineWidth();

    if (!isValid())
      return;

    for (int index = 0; index < BUTTON_NUM; index++) {
      m_buttons[index].drawCanvas(canvas);
    }

    // save and restore keep the object's matrix confined to the bitmap and its frame, leaving the
    // earlier button drawing untouched.
    canvas.save();

    canvas.setMatrix(m_fmatrix.getMatrix());

    // draw dib
    canvas.drawMemory(m_dib, 0, 0, 1.0f, true, false);

    // draw rect
    canvas.drawRect(getBoundRect(), // DibRect r0,
        getBlackColor(), // DibColor color,
        lw, // float lw,
        true, // boolean battern,
        false // boolean bclip
    );

    canvas.restore();
  } // opDraw

} // OpImport
