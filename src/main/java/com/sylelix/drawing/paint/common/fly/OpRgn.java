/*
 * Provides a selection-region tool for the drawing view. In generate mode, a press, drag and
 * release over the file builds a shape region from the press and current points, or a freehand
 * polygon from the recorded dots. A magic type instead runs LayerMagic from the pressed point on a
 * worker thread. doFile then sets the file's region to the new one, or combines it with the
 * existing one by union, difference or intersection. In move mode, a press inside the existing
 * region drags it, keeping the press offset. A gray overlay built by genDib marks the selection,
 * and static MyRec fields carry type, kind and delta from one tool instance to the next.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibMemory;
import com.sylelix.drawing.paint.common.dib.DibPoint;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerMagic;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.LayerShape;
import com.sylelix.drawing.paint.common.dib.RgnDef;
import com.sylelix.drawing.paint.common.dib.RgnOp;
import com.sylelix.drawing.paint.common.dib.RgnShape;

public class OpRgn extends OpClass {
	/**
	 * Indices into m_buttons, and the item ids that opButton receives; BUTTON_NUM is the array
	 * length used by every loop over the buttons.
	 */
	public final static int BUTTON_TYPE = 0;
	public final static int BUTTON_KIND = 1;
	public final static int BUTTON_MODE = 2;
	public final static int BUTTON_ALL = 3;
	public final static int BUTTON_DEL = 4;
	public final static int BUTTON_INVERT = 5;
	public final static int BUTTON_NUM = 6;

	/**
	 * Overlay the size of the current content layer; it stays null when there is no region or no
	 * content, and from a move-mode press until its release.
	 */
	private DibMemory m_dib = null;

	/**
	 * m_type 0..7 follows the order of the labels added to the type button in opInit, where 6 is
	 * the freehand polygon kept in m_m2 and 7 is the magic pick; m_kind 0..3 picks set, union,
	 * difference or intersection in doFile; m_mode 0 generates and 1 moves.
	 */
	private int m_type = 0;
	private int m_kind = 0;
	private float m_delta = 0;
	private int m_mode = 0;
	private M2Data m_m2 = null;

	/**
	 * m_status is 1 while a press is active and 0 otherwise; m_lastx/m_lasty hold the press point
	 * and m_curx/m_cury the latest pointer point, both in view coordinates.
	 */
	private int m_status = 0;
	private int m_lastx = -1;
	private int m_lasty = -1;
	private int m_curx = -1;
	private int m_cury = -1;

	/**
	 * Move-mode state in file coordinates: m_x/m_y is the region's top-left, and m_pressx/m_pressy
	 * is the press point's offset from that corner.
	 */
	private int m_x = -1;
	private int m_y = -1;
	private int m_pressx = -1;
	private int m_pressy = -1;

	private OpButton m_buttons[] = null;

	public OpRgn(DrawView parent) {
		super(parent, "rgn");
	}

	/**
	 * Ends a gesture; when the type is 6 it also clears the freehand dots, so the next stroke
	 * starts empty.
	 */
	private void resetVar() {
		m_status = 0;
		m_lastx = -1;
		m_lasty = -1;
		m_curx = -1;
		m_cury = -1;

		if (isM2())
			m_m2.dot_clear();

		m_x = -1;
		m_y = -1;
		m_pressx = -1;
		m_pressy = -1;
	}

	private boolean isM2() {
		return (m_type == 6);
	}

	private int getButtonType() {
		return m_buttons[BUTTON_TYPE].getCurrent();
	}

	private int getButtonKind() {
		return m_buttons[BUTTON_KIND].getCurrent();
	}

	private int getButtonMode() {
		return m_buttons[BUTTON_MODE].getCurrent();
	}

	private void doType() {
		int type = getButtonType();
		setType(type);
	}

	private void doKind() {
		int kind = getButtonKind();
		setKind(kind);
	}

	private void doMode() {
		int mode = getButtonMode();
		setMode(mode);
	}

	private void doAll() {
		FlyFile file = getFile();
		file.rgnAll();
		invalidate();
	}

	private void doDel() {
		FlyFile file = getFile();
		file.rgnDel();
		invalidate();
	}

	private void doInvert() {
		FlyFile file = getFile();
		file.rgnInvert();
		invalidate();
	}

	/**
	 * Fills a layer-sized DIB with gray (128,128,128,128), then fills a second DIB the size of the
	 * region's bounds, setting to 0 each pixel whose inner tag is a fill tag. disposeDib runs
	 * before the early returns, so a missing region or layer leaves m_dib null.
	 */
	private void genDib() {
		FlyFile file = getFile();

		DibRgn rgn = file.getRgn();
		LayerPtr content = getLayerPtr(true);

		DibColor color = DibColor.create(128, 128, 128, 128);
		disposeDib();
		if (rgn == null)
			return;
		if (content == null)
			return;

		m_dib = new DibMemory(content.getWidth(), content.getHeight(), color);

		int left = rgn.getLeft();
		int top = rgn.getTop();
		int width = rgn.getWidth();
		int height = rgn.getHeight();

		{
			DibMemory memory = new DibMemory(width, height, color);
			int[] pixels = memory.getPixels();
			int n = 0;

			// Pixels are row-major and n advances once per pixel, so n = y*width + x; with width
			// 4, pixel (1,2) is index 9.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					long tag = rgn.getInnerTag(x, y);
					if (RgnDef.isFillTag(tag))
						pixels[n] = 0;
					n++;
				}
			}

			m_dib.dispose();
			m_dib = new DibMemory(content.getWidth(), content.getHeight(),
					color);
			// Pasting at the region's left/top puts the buffer in layer coordinates; everything
			// outside the bounds stays gray.
			m_dib.fill(memory, left, top);
			memory.dispose();
		}
	}

	private void disposeDib() {
		if (m_dib != null) {
			m_dib.dispose();
			m_dib = null;
		}
	}

	private void drawDib(DibCanvas canvas) {
		FlyFile file = getFile();
		FlyMatrix matrix = file.getFlyMatrix();
		if (m_dib == null)
			return;
		// The overlay is mapped to the view through the file's FlyMatrix.
		matrix.drawMemory(canvas, m_dib, 0, 0);
	}

	/**
	 * Returns null for a click with no drag, where the press and current points coincide;
	 * otherwise LayerShape turns the two view points into the chosen shape's points, and the
	 * region is passed with the file matrix to FlyDraw.rgnChange.
	 */
	public DibRgn doNew() {
		FlyFile file = getFile();
		if (m_lastx == m_curx && m_lasty == m_cury)
			return null;

		int x1 = m_lastx;
		int y1 = m_lasty;
		int x2 = m_curx;
		int y2 = m_cury;
		DibRgn rgn = null;
		switch (m_type) {
		case 0:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				int point_num = LayerShape.createThree(x1, y1, x2, y2);
				rgn = RgnShape.createPolygon(LayerShape.getPoints(), point_num);
			}
			break;
		case 1:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				int point_num = LayerShape.createRect(x1, y1, x2, y2);
				rgn = RgnShape.createPolygon(LayerShape.getPoints(), point_num);
			}
			break;
		case 2:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				int point_num = LayerShape.createFive(x1, y1, x2, y2);
				rgn = RgnShape.createPolygon(LayerShape.getPoints(), point_num);
			}
			break;
		case 3:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				int point_num = LayerShape.createSix(x1, y1, x2, y2);
				rgn = RgnShape.createPolygon(LayerShape.getPoints(), point_num);
			}
			break;
		case 4:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				LayerShape.createEllipse(x1, y1, x2, y2);
				DibPoint[] pts = LayerShape.getPoints();
				// For the ellipse, pts[0] and pts[1] are used as opposite corners.
				rgn = RgnShape.createEllipse(pts[0].x, pts[0].y, pts[1].x,
						pts[1].y);
			}
			break;
		case 5:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				LayerShape.createRoundRect(x1, y1, x2, y2);
				DibPoint[] pts = LayerShape.getPoints();
				// For the round rect, pts[2].x supplies the fifth argument.
				rgn = RgnShape.createRoundRect(pts[0].x, pts[0].y, pts[1].x,
						pts[1].y, pts[2].x);
			}
			break;
		case 6:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				// The freehand polygon uses every recorded dot rather than the press/current pair.
				int point_num = m_m2.dot_num();
				rgn = RgnShape.createPolygon(m_m2.dot_ptr(), point_num);
			}
			break;
		case 7:
			break;
		}
		return FlyDraw.rgnChange(file.getFlyMatrix(), rgn);
	}

	/**
	 * Synchronous magic pick: converts the press point to file coordinates and runs LayerMagic on
	 * the current data layer itself.
	 */
	public DibRgn doMagic() {
		int fx, fy;
		FlyFile file = getFile();

		fx = file.fromViewToFileX(m_lastx, m_lasty);
		fy = file.fromViewToFileY(m_lastx, m_lasty);

		LayerPtr child = file.getCurrentDataPtr(false);
		return LayerMagic.doLayer(child, fx, fy, getDelta());
	}

	/**
	 * The press point and delta are fixed before the thread starts, so a later setDelta does not
	 * reach the running pick; startThread is called before start, and the worker calls endThread.
	 */
	public void doMagicThread() {
		int fx, fy;
		FlyFile file = getFile();

		fx = file.fromViewToFileX(m_lastx, m_lasty);
		fy = file.fromViewToFileY(m_lastx, m_lasty);

		float delta = getDelta();

		m_parent.startThread();
		MyMagic magic = new MyMagic(this, fx, fy, delta);
		magic.start();
	}

	/**
	 * Static, so the values outlive any one OpRgn; opInit loads them and opDispose saves them, but
	 * the mode is not stored.
	 */
	public static class MyRec {
		public static int type = 0;
		public static int kind = 0;
		public static float delta = 0;

		public static void load(OpRgn op) {
			op.setType(type);
			op.setKind(kind);
			op.setDelta(delta);
		}

		public static void save(OpRgn op) {
			type = op.getType();
			kind = op.getKind();
			delta = op.getDelta();
		}
	}

	/**
	 * Works on a copy of the current data layer made by LayerPtr.create and disposes it
	 * afterwards. It passes the result, which may be null, to doFile on this thread, then ends the
	 * view's thread state.
	 */
	public class MyMagic extends Thread {
		private OpRgn m_parent = null;
		private DrawView m_view = null;
		private int m_fx;
		private int m_fy;
		private float m_delta;

		public MyMagic(OpRgn parent, int fx, int fy, float delta) {
			m_parent = parent;
			m_view = DrawView.me;
			m_fx = fx;
			m_fy = fy;
			m_delta = delta;
		}

		public void run() {
			FlyFile file = m_parent.getFile();
			DibRgn rgn = null;

			LayerPtr child = file.getCurrentDataPtr(false);
			LayerPtr ptr = LayerPtr.create(child);

			if (ptr != null) {
				rgn = LayerMagic.doLayer(ptr, m_fx, m_fy, m_delta);
				ptr.dispose();
			}
			m_parent.doFile(rgn);
			m_view.endThread();
		}
	};

	/**
	 * Magic goes through the worker, which applies its result later; every other type is built and
	 * applied at once.
	 */
	public void doRgn() {
		FlyFile file = getFile();

		if (isMagic())
			doMagicThread();
		else {
			DibRgn current = doNew();
			doFile(current);
			invalidate();
		}
	}

	/**
	 * Discards null regions, and regions under 10 units wide or high. For example, bounds from
	 * left 5 to right 14 are 9 wide and are disposed. With no existing region, case 0 runs
	 * whatever the kind. For set, current goes to the file; for the other kinds, RgnOp gives a new
	 * region and current is disposed.
	 */
	public void doFile(DibRgn current) {
		FlyFile file = getFile();

		if (current == null)
			return;
		DibRect bound = current.getBound();
		if (bound.right - bound.left < 10 || bound.bottom - bound.top < 10) {
			DibRgn.dispose(current);
			return;
		}

		DibRgn old = file.getRgn();
		switch (old == null ? 0 : m_kind) {
		case 0:
			file.rgnSet(current);
			break;
		case 1:
			file.rgnSet(RgnOp.doUnion(old, current));
			DibRgn.dispose(current);
			break;
		case 2:
			file.rgnSet(RgnOp.doSub(old, current));
			DibRgn.dispose(current);
			break;
		case 3:
			file.rgnSet(RgnOp.doAnd(old, current));
			DibRgn.dispose(current);
			break;
		}
	}

	/**
	 * Draws the rubber-band preview with the same LayerShape builders as doNew, so the outline
	 * matches the region that will be committed; the magic type draws nothing.
	 */
	public void doCanvas(DibCanvas canvas) {
		DibColor color = getColor(false);
		float width = getLineWidth();
		int x1 = m_lastx;
		int y1 = m_lasty;
		int x2 = m_curx;
		int y2 = m_cury;
		if (m_lastx == m_curx && m_lasty == m_cury)
			return;

		switch (m_type) {
		case 0:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				int point_num = LayerShape.createThree(x1, y1, x2, y2);
				canvas.drawPolygon(LayerShape.getPoints(), point_num, color,
						width, false, true, true);
			}
			break;
		case 1:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				int point_num = LayerShape.createRect(x1, y1, x2, y2);
				canvas.drawPolygon(LayerShape.getPoints(), point_num, color,
						width, false, true, true);
			}
			break;
		case 2:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				int point_num = LayerShape.createFive(x1, y1, x2, y2);
				canvas.drawPolygon(LayerShape.getPoints(), point_num, color,
						width, false, true, true);
			}
			break;
		case 3:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				int point_num = LayerShape.createSix(x1, y1, x2, y2);
				canvas.drawPolygon(LayerShape.getPoints(), point_num, color,
						width, false, true, true);
			}
			break;
		case 4:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				LayerShape.createEllipse(x1, y1, x2, y2);
				DibPoint[] pts = LayerShape.getPoints();
				canvas.drawEllipse(pts[0].x, pts[0].y, pts[1].x, pts[1].y,
						color, width, true, true);
			}
			break;
		case 5:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				LayerShape.createRoundRect(x1, y1, x2, y2);
				DibPoint[] pts = LayerShape.getPoints();
				canvas.drawRoundRect(pts[0].x, pts[0].y, pts[1].x, pts[1].y,
						pts[2].x, color, width, true, true);
			}
			break;
		case 6:
			x1 = m_lastx;
			y1 = m_lasty;
			x2 = m_curx;
			y2 = m_cury;
			{
				int point_num = m_m2.dot_num();
				canvas.drawPolygon(m_m2.dot_ptr(), point_num, color, width,
						false, true, true);
			}
			break;
		case 7:
			break;
		}
	}

	private boolean isMagic() {
		return (m_type == 7);
	}

	public int getType() {
		return m_type;
	}

	public float getDelta() {
		return m_delta;
	}

	public void setType(int value) {
		m_type = value;
	}

	public int getKind() {
		return m_kind;
	}

	public void setKind(int value) {
		m_kind = value;
	}

	public void setDelta(float value) {
		m_delta = value;
	}

	public void setMode(int value) {
		m_mode = value;
	}

	/**
	 * Must run before any other op call, because it creates m_buttons and m_m2; the order of each
	 * button's labels fixes the value getCurrent returns.
	 */
	public boolean opInit() {
		m_m2 = new M2Data();

		int index = -1;

		m_buttons = new OpButton[BUTTON_NUM];

		index = 0;
		m_buttons[index] = new OpButton(this, 0, BUTTON_TYPE);
		m_buttons[index].start();
		m_buttons[index].add("三角");
		m_buttons[index].add("矩形");
		m_buttons[index].add("五角形");
		m_buttons[index].add("六边形");
		m_buttons[index].add("椭圆");
		m_buttons[index].add("圆角矩形");
		m_buttons[index].add("多边形");
		m_buttons[index].add("魔术棒");
		m_buttons[index].end(0);

		index = 1;
		m_buttons[index] = new OpButton(this, 0, BUTTON_KIND);
		m_buttons[index].start();
		m_buttons[index].add("设置");
		m_buttons[index].add("并集");
		m_buttons[index].add("差集");
		m_buttons[index].add("交集");
		m_buttons[index].end(0);

		index = 2;
		m_buttons[index] = new OpButton(this, 0, BUTTON_MODE);
		m_buttons[index].start();
		m_buttons[index].add("生成模式");
		m_buttons[index].add("移动模式");
		m_buttons[index].end(0);

		index = 3;
		m_buttons[index] = new OpButton(this, 0, BUTTON_ALL);
		m_buttons[index].start();
		m_buttons[index].add("全选");
		m_buttons[index].end(0);

		index = 4;
		m_buttons[index] = new OpButton(this, 0, BUTTON_DEL);
		m_buttons[index].start();
		m_buttons[index].add("删除");
		m_buttons[index].end(0);

		index = 5;
		m_buttons[index] = new OpButton(this, 0, BUTTON_INVERT);
		m_buttons[index].start();
		m_buttons[index].add("反选");
		m_buttons[index].end(0);

		MyRec.load(this);
		genDib();
		return true;
	}

	/**
	 * Saves the settings to MyRec before the overlay is released.
	 */
	public void opDispose() {
		MyRec.save(this);
		disposeDib();
		if (m_m2 != null)
			m_m2 = null;
		notifyDispose();
	}

	public void opButton(int item) {
		switch (item) {
		case BUTTON_TYPE:
			doType();
			break;
		case BUTTON_KIND:
			doKind();
			break;
		case BUTTON_MODE:
			doMode();
			break;
		case BUTTON_ALL:
			doAll();
			break;
		case BUTTON_DEL:
			doDel();
			break;
		case BUTTON_INVERT:
			doInvert();
			break;
		}
	}

	/**
	 * A press on a button is taken first. In generate mode the press must hit the file: magic runs
	 * on the press alone, and other types start a gesture, with freehand seeding its first dot. In
	 * move mode the press must fall inside the region; for example, left 100, top 50 and a file
	 * press at (130,70) give the offset (30,20).
	 */
	public boolean opDown(int x, int y) {
		FlyFile file = getFile();
		DibRgn rgn = file.getRgn();

		for (int i = 0; i < BUTTON_NUM; i++)
			if (m_buttons[i].hittest(x, y)) {
				invalidate();
				return true;
			}

		if (m_mode == 0) {
			m_status = 0;
			if (!file.hittest(x, y))
				return false;

			m_lastx = x;
			m_lasty = y;
			m_curx = x;
			m_cury = y;

			if (isMagic()) {
				doRgn();
				resetVar();
				invalidate();
				return true;
			} else {
				m_status = 1;
				if (isM2()) {
					m_m2.dot_clear();
					m_m2.dot_add(x, y, true);
				}
				invalidate();
				return true;
			}
		} else if (m_mode == 1) {
			m_status = 0;
			if (rgn == null)
				return false;
			int fx = file.fromViewToFileX(x, y);
			int fy = file.fromViewToFileY(x, y);
			if (!DibRgn.isPixelIn(rgn, fx, fy))
				return false;

			m_status = 1;
			m_x = rgn.getLeft();
			m_y = rgn.getTop();
			m_pressx = fx - m_x;
			m_pressy = fy - m_y;

			disposeDib();
			invalidate();
			return true;
		}
		return false;
	}

	/**
	 * In move mode the new top-left is the pointer minus the offset: with offset (30,20), the
	 * pointer at (150,90) moves the region to (120,70). An unchanged position returns false.
	 */
	public boolean opMove(int x, int y) {
		FlyFile file = getFile();
		DibRgn rgn = file.getRgn();

		if (m_mode == 0) {
			if (m_status == 0)
				return false;

			m_curx = x;
			m_cury = y;

			if (isM2()) {
				m_m2.dot_add(x, y, true);
			}

			invalidate();
			return true;
		} else if (m_mode == 1) {
			if (rgn == null)
				return false;
			if (m_status == 0)
				return false;

			int fx = file.fromViewToFileX(x, y);
			int fy = file.fromViewToFileY(x, y);
			if (fx - m_x == m_pressx && fy - m_y == m_pressy)
				return false;

			m_x = fx - m_pressx;
			m_y = fy - m_pressy;

			RgnOp.moveTo(rgn, m_x, m_y);
			invalidate();
			return true;
		}
		return false;
	}

	/**
	 * Generate mode commits the gesture; move mode calls rgnCheck and rebuilds the overlay that
	 * the press disposed.
	 */
	public boolean opUp(int x, int y) {
		FlyFile file = getFile();

		if (m_mode == 0) {
			if (m_status == 0)
				return false;

			doRgn();
			resetVar();
			invalidate();
			return true;
		} else if (m_mode == 1) {
			if (m_status == 0)
				return false;

			file.rgnCheck();
			genDib();
			invalidate();
			return true;
		}
		return false;
	}

	/**
	 * Only acts while a press is active.
	 */
	public boolean opCancel() {
		if (m_status == 0)
			return false;

		resetVar();
		invalidate();
		return true;
	}

	public void opGen() {
		opCancel();
		genDib();
		invalidate();
	}

	/**
	 * Rebuilds the overlay when the region changed, or when the layer structure and content flags
	 * are both set.
	 */
	public boolean opEvent(FlyEvent e) {
		boolean result = false;

		if (e.brgn || (e.blayerstruct && e.blayercontent)) {
			genDib();
			invalidate();
			result = true;
		}

		return result;
	}

	/**
	 * Paint order is buttons, overlay, then the preview, which is drawn only in generate mode
	 * during a press.
	 */
	public void opDraw(DibCanvas canvas) {
		for (int i = 0; i < BUTTON_NUM; i++)
			m_buttons[i].drawCanvas(canvas);

		drawDib(canvas);

		if (m_mode == 0 && m_status != 0)
			doCanvas(canvas);
	}
};
