/*
 * Runs a clipboard paste session on the file. opInit starts only when the file is already in paste
 * mode; it then builds OK and cancel buttons and calls clipPasteBegin. ok commits with
 * clipPasteEnd and cancel drops the paste with clipPasteCancel; each runs at most once because of
 * m_bend, then asks the parent to dispose the tool. isValid re-reads the clip's region op on every
 * call and caches it in m_op, which opDraw then draws.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;

public class OpPaste extends OpClass {

  public static final int BUTTON_OK = 0;
  public static final int BUTTON_CANCEL = 1;

  public static final int BUTTON_NUM = 2;

  /**
   * Set by the first ok or cancel so the paste is ended only once.
   */
  private boolean m_bend = false;

  private FlyOpRgn m_op = null;

  private OpButton[] m_buttons = null;

  public OpPaste(DrawView v) {
    super(v, "paste");
  }

  /**
   * Refreshes m_op on every call, so opDraw relies on calling this first.
   */
  private boolean isValid() {
    FlyFile file = getFile();
    m_op = file.getClip().getOp();

    return m_op != null;
  } // isValid

  public void begin() {
    FlyFile file = getFile();

    file.clipPasteBegin();
  } // begin

  public void ok() {
    FlyFile file = getFile();

    if (m_bend)
      return;

    m_bend = true;
    file.clipPasteEnd();
    m_parent.disposePaste();
  } // ok

  public void cancel() {
    FlyFile file = getFile();

    if (m_bend)
      return;

    m_bend = true;
    file.clipPasteCancel();
    m_parent.disposePaste();
  } // cancel

  public boolean opInit() {
    FlyFile file = m_parent.getFile();

    // When the file is not in paste mode, no buttons are built and no paste begins.
    if (!file.isClipPaste())
      return false;

    m_buttons = new OpButton[BUTTON_NUM];

    m_buttons[BUTTON_OK] = new OpButton(this, 1, BUTTON_OK);
    m_buttons[BUTTON_OK].start();
    m_buttons[BUTTON_OK].add("确定");
    m_buttons[BUTTON_OK].end(0);

    m_buttons[BUTTON_CANCEL] = new OpButton(this, 1, BUTTON_CANCEL);
    m_buttons[BUTTON_CANCEL].start();
    m_buttons[BUTTON_CANCEL].add("取消");
    m_buttons[BUTTON_CANCEL].end(0);

    begin();

    return true;
  } // opInit

  public void opDispose() {
    m_buttons = null;
    notifyDispose();
  } // opDispose

  public void opButton(int index) {
    if (index == BUTTON_OK)
      ok();
    else if (index == BUTTON_CANCEL)
      cancel();
  } // opButton

  public boolean opDown(int cx, int cy) {
    if (!isValid())
      return false;

    int index = 0;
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

  public void opCmd(int cmd) {
    if (cmd == CMD_OK)
      ok();
    else if (cmd == CMD_CANCEL)
      cancel();
  }

  public boolean opEvent(FlyEvent event) {
    boolean bend = false;

    do {
      // Cancels when the structure and content flags are both set, or when the clip flag is set; a
      // content change alone does not end the paste.
      if (event.blayerstruct && event.blayercontent)
        bend = true;
      else if (event.bclip)
        bend = true;

      // exit
      if (bend)
        cancel();
    } while (false);

    return bend;
  } // opEvent

  public void opDraw(DibCanvas canvas) {
    float lw = getLineWidth();

    if (!isValid())
      return;

    for (int index = 0; index < BUTTON_NUM; index++) {
      m_buttons[index].drawCanvas(canvas);
    }

    m_op.drawCanvas(canvas, lw);
  } // opDraw

} // OpPaste
