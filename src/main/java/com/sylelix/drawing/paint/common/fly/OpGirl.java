/*
 * Stamps figures, chosen by kind and serial, onto the current layer while the user drags. A press
 * on the canvas backs up the layer, counts one generation and places the first figure. Moves at
 * least TIMEDELAY apart advance the animation queue, and they add another figure once the pointer
 * is far enough from the last one. Single-frame groups are painted straight onto the layer, while
 * other groups join m_list, which doList advances and paints. After release, status 2 lets opTimer
 * keep calling doList until every queued figure is still.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerGirl;
import com.sylelix.drawing.paint.common.dib.LayerPtr;

public class OpGirl extends OpClass {

  /**
   * Smallest gap between two move steps that opMove will handle; moves that come sooner are
   * dropped.
   */
  public static final int TIMEDELAY = 50; // 50ms

  public static final int BUTTON_KIND = 0;
  public static final int BUTTON_SERIAL = 1;
  public static final int BUTTON_NUM = 2;

  private int m_kind = 0;
  private int m_serial = 0;

  private LayerGirl.GirlAnimationList m_list = null;
  private LayerGirl.GirlData m_girl = null;

  /**
   * 0 means idle, 1 means pressed and dragging, and 2 means released while animations still run;
   * only status 2 lets opTimer work.
   */
  private int m_status = 0;

  /**
   * Time of the last accepted press or move step, compared against TIMEDELAY to throttle opMove.
   */
  private long m_oldticket = System.currentTimeMillis();

  /**
   * Point where the last figure was placed, or -1 when none; the distance from here decides when
   * the next figure is added.
   */
  private int m_lastx = -1;
  private int m_lasty = -1;

  private OpButton[] m_buttons = null;

  public OpGirl(DrawView v) {
    super(v, "girl");
  }

  private void resetVar() {
    m_status = 0;

    m_oldticket = System.currentTimeMillis();

    m_lastx = -1;
    m_lasty = -1;
  }

  private int getButtonKind() {
    return m_buttons[BUTTON_KIND].getCurrent();
  } // getButtonKind

  /**
   * Stores the new kind and reloads; loadGirl disposes the old queue and resets status, so any
   * running session ends.
   */
  private void doButtonKind() {
    int v = getButtonKind();
    setKind(v);
    loadGirl();
  } // doButtonKind

  private int getButtonSerial() {
    return m_buttons[BUTTON_SERIAL].getCurrent();
  } // getButtonSerial

  private void doButtonSerial() {
    int v = getButtonSerial();
    setSerial(v);
    loadGirl();
  } // doButtonSerial

  private boolean isGirl() {
    return m_girl != null;
  } // isGirl

  // 添加小人状态
  private void addList(int cx, int cy) {
    if (!isGirl())
      return;
    m_list.add(cx, cy);
  } // addList

  // 丢弃小人状态
  private void disposeList() {
    if (!isGirl())
      return;
    m_list.rebuild();
  } // disposeList

  // 每个小人的动作
  private boolean doList() {
    FlyFile file = getFile();
    LayerPtr lp = getLayerPtr(true);
    DibRgn dibrgn = getRgn();
    float alpha = getAlpha();
    DibRect r = getRectPaint();
    if (!isGirl())
      return false;
    if (m_list.getNum() == 0)
      return false;

    boolean bpaint = false;
    // A change reported by the list's timer counts as a change even when nothing is painted.
    boolean bchange = m_list.timer();

    // Without a target layer nothing is painted, but the stillness check below still runs.
    if (lp != null) {
      // 绘制动画
      bpaint = FlyDraw.drawGirl(file.getFlyMatrix(), // FlyMatrix matrix
          lp, // LayerPtr destlayer
          alpha, // float alpha
          dibrgn, // DibRgn rgn
          m_list, // GirlAnimationList list
          r
      );
      if (bpaint) {
        file.layerChanged(r);
        bchange = true;
      }
    }

    // Once every queued figure is still, the queue is dropped. After release the state returns to
    // 0, which stops opTimer from calling doList again.
    if (m_list.isStill()) {
      disposeList();
      if (m_status == 2)
        m_status = 0;
      bchange = true;
    }

    return bchange;
  } // doList

  // 添加小人
  public void addGirl(int cx, int cy) {
    FlyFile file = getFile();
    LayerPtr lp = getLayerPtr(true);
    DibRgn dibrgn = getRgn();
    float alpha = getAlpha();
    DibRect r = getRectPaint();
    if (!isGirl())
      return;
    LayerGirl.GirlData girl = m_girl;

    // 如果是单张图片，直接绘制
    if (girl.isSingleFrame(girl.cgroup)) {
      if (lp != null) {
        FlyMatrix matrix = file.getFlyMatrix();

        boolean bpaint = FlyDraw.drawGirl(matrix, // FlyMatrix matrix
            lp, // LayerPtr destlayer
            cx, // int cx
            cy, // int cy
            alpha, // float alpha
            dibrgn, // DibRgn rgn
            girl, // GirlData data
            girl.cgroup, // int no
            0,
            r
        );

        if (bpaint) {
          file.layerChanged(r);
        }
      }
    } else
      addList(cx, cy);

    // The group index advances after every placement and wraps at tgroup, so successive figures
    // cycle through the groups; with tgroup 3 the order is 0, 1, 2, 0.
    m_girl.cgroup++;
    if (m_girl.cgroup >= m_girl.tgroup)
      m_girl.cgroup = 0;
  } // addGirl

  /**
   * When load returns null, both m_girl and m_list stay null after disposeGirl, so isGirl is false
   * and addGirl and doList do nothing.
   */
  public void loadGirl() {
    disposeGirl();

    m_girl = LayerGirl.GirlData.load(m_kind, m_serial);
    if (m_girl == null)
      return;

    m_list = new LayerGirl.GirlAnimationList(m_girl);
  } // loadGirl

  public void disposeGirl() {
    if (m_girl != null) {
      m_girl.dispose();
      m_girl = null;
    }

    if (m_list != null) {
      m_list.dispose();
      m_list = null;
    }

    resetVar();
  } // disposeGirl

  public int getKind() {
    return m_kind;
  } // getKind

  public int getSerial() {
    return m_serial;
  } // getSerial

  public void setKind(int v) {
    m_kind = v; // LayerGirl.GirlData.load(kind, serial)
  } // setKind

  public void setSerial(int v) {
    m_serial = v; // LayerGirl.GirlData.load(kind, serial)
  } // setSerial

  /**
   * The buttons must exist before MyRec.load runs, because opDraw and opDown index m_buttons.
   */
  public boolean opInit() {
    m_buttons = new OpButton[BUTTON_NUM];

    m_buttons[BUTTON_KIND] = new OpButton(this, 0, BUTTON_KIND);
    m_buttons[BUTTON_KIND].start();
    m_buttons[BUTTON_KIND].add("单张");
    m_buttons[BUTTON_KIND].add("静态");
    m_buttons[BUTTON_KIND].add("动态");
    m_buttons[BUTTON_KIND].end(0);

    m_buttons[BUTTON_SERIAL] = new OpButton(this, 0, BUTTON_SERIAL);
    m_buttons[BUTTON_SERIAL].start();
    m_buttons[BUTTON_SERIAL].add("第1个");
    m_buttons[BUTTON_SERIAL].add("第2个");
    m_buttons[BUTTON_SERIAL].end(0);

    // Applies the stored alpha, kind and serial, then loads the figure data.
    MyRec.load(this);
    return true;
  } // opInit

  public void opDispose() {
    // Settings are saved before disposal so the next instance restores them.
    MyRec.save(this);

    disposeGirl();

    notifyDispose();
  } // opDispose

  /**
   * Any index other than BUTTON_KIND is handled as the serial button.
   */
  public void opButton(int index) {
    if (index == BUTTON_KIND)
      doButtonKind();
    else
      doButtonSerial();
  } // opButton

  public boolean opDown(int cx, int cy) {
    FlyFile file = getFile();
    int index = 0;
    // A press on an option button is consumed here and does not start a session.
    for (index = 0; index < BUTTON_NUM; index++) {
      if (m_buttons[index].hittest(cx, cy)) {
        invalidate();
        return true;
      }
    }

    boolean bgen = false;

    switch (m_status) {
      // Only a fresh session backs up the layer and counts a generation; a press in status 2 adds
      // figures to the running session without a new backup.
      case 0:
        if (!file.hittest(cx, cy))
          return false;

        m_oldticket = System.currentTimeMillis();

        // 增加生成小人次数
        file.getData().addGirlNum(1);
        file.backupLayer();

        m_status = 1;
        m_lastx = cx;
        m_lasty = cy;

        addGirl(cx, cy);

        bgen = true;
        break;

      // A second press during a drag is ignored and returns false.
      case 1:
        break;
      case 2:
        if (!file.hittest(cx, cy))
          return false;

        m_oldticket = System.currentTimeMillis();

        m_status = 1;
        m_lastx = cx;
        m_lasty = cy;

        // 添加小人
        addGirl(cx, cy);

        bgen = true;
        break;
    } // switch

    if (bgen) {
      invalidate();
      return true;
    }

    return false;
  } // opDown

  public boolean opMove(int cx, int cy) {
    FlyFile file = getFile();
    boolean bchange = false;

    do {
      if (m_status != 1)
        break;

      if (!file.hittest(cx, cy))
        break;

      // Moves that come within 50 ms of the last accepted step are skipped entirely, so neither
      // doList nor addGirl runs.
      if (System.currentTimeMillis() - m_oldticket < TIMEDELAY)
        break;

      m_oldticket = System.currentTimeMillis();

      // 处理每个动作
      bchange = doList();

      // 判断是否要添加小人
      if (isGirl()) {
        int oldx = m_lastx;
        int oldy = m_lasty;
        // Straight-line distance truncated to an int; a move of (3, 4) from the last point gives
        // 5.
        int d =
            (int) Math
                .sqrt((cx - oldx) * (cx - oldx) + (cy - oldy) * (cy - oldy));

        // The spacing threshold is the larger of the max width and a third of the max height,
        // using integer division; width 40 and height 150 give max(40, 50) = 50 pixels.
        int md = Math.max(m_girl.getMaxWidth(), m_girl.getMaxHeight() / 3);
        if (d >= md) {
          m_lastx = cx;
          m_lasty = cy;
          addGirl(cx, cy);
          bchange = true;
        }
      }
    } while (false);

    if (bchange)
      invalidate();
    return bchange;
  } // opMove

  public boolean opUp(int cx, int cy) {
    // Stays in status 2 only if queued animations remain for opTimer to finish; otherwise it
    // returns to idle. The method always returns false.
    if (m_status == 1) {
      if (!isGirl() || m_list.getNum() == 0)
        m_status = 0;
      else
        m_status = 2;
    }

    return false;
  } // opUp

  /**
   * Drops queued animations and returns to idle; figures already painted on the layer stay.
   */
  public boolean opCancel() {
    if (m_status == 0)
      return false;

    disposeList();
    resetVar();
    invalidate();
    return true;
  } // opCancel

  /**
   * Ends any session and reloads the current kind and serial.
   */
  public void opGen() {
    opCancel();
    loadGirl();
  } // opGen

  public boolean opTimer() {
    if (m_status == 2) {
      return doList();
    }

    return false;
  } // opTimer

  public void opDraw(DibCanvas canvas) {
    int index = 0;
    for (index = 0; index < BUTTON_NUM; index++)
      m_buttons[index].drawCanvas(canvas);

    if (isGirl())
      m_list.drawCanvas(canvas);
  } // opDraw

  /**
   * Static fields shared by every OpGirl; they carry the settings from one tool instance to the
   * next.
   */
  public static class MyRec {
    public static float alpha = 1.0f;
    public static int kind = 0;
    public static int serial = 0;

    public static void load(OpGirl op) {
      op.setAlpha(alpha);

      op.setKind(kind);
      op.setSerial(serial);

      op.loadGirl();
    }

    public static void save(OpGirl op) {
      alpha = op.getAlpha();

      kind = op.getKind();
      serial = op.getSerial();
    }
  } // MyRec

} // OpGirl
