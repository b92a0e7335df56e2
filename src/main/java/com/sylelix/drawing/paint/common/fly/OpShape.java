/*
 * A drawing tool that lets the user drag out one of eight shape types and commits it to the
 * current layer when the drag ends. opDown records the start point and arms the drag, opMove
 * updates the current point (shape type 7 also collects every point), opDraw previews the shape
 * through doCanvas while a drag is active, and opUp paints it into the layer through doLayer and
 * then resets. Pen type, width, flip and opacity live in a FlyOpPen and are copied to and from the
 * static MyRec fields on init and dispose, so settings carry over between tool instances. opInit
 * must run before any method that touches m_pen, m_m2 or m_buttons.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibPoint;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.LayerShape;
import com.sylelix.drawing.paint.common.dib.PenEngine;
import com.sylelix.drawing.paint.common.dib.PenFlip;

public class OpShape extends OpClass {
	/**
	 * Static store of the last-used settings, shared by every OpShape; load pushes them into a
	 * tool, save copies them back.
	 */
	public static class MyRec {
		public static float alpha;
		public static int stype;
		public static int type;
		public static float width;
		public static int flip;

		static {
			// Defaults used until the first save.
			alpha = 1f;
			stype = 0;
			type = 0;
			width = 0.5f;
			flip = 0;
		}

		public static void load(OpShape op) {
			op.setAlpha(alpha);
			op.setShapeType(stype);
			op.setType(type);
			op.setWidth(width);
			op.setFlip(flip);
			// Regenerated once after all five setters, so the pen data reflects the combined
			// settings.
			op.genData();
		}

		public static void save(OpShape op) {
			alpha = op.getAlpha();
			stype = op.getShapeType();
			type = op.getType();
			width = op.getWidth();
			flip = op.getFlip();
		}
	}

	/**
	 * Indices into m_buttons; BUTTON_NUM is also the array length and the loop bound in opDown and
	 * opDraw.
	 */
	public final static int BUTTON_TYPE = 0;
	public final static int BUTTON_KIND = 1;
	public final static int BUTTON_NUM = 2;
	private int m_stype;
	private FlyOpPen m_pen;
	private M2Data m_m2;
	/**
	 * 0 means idle, 1 means a drag started inside the file; opMove, opUp, opCancel and the preview
	 * all check it.
	 */
	private int m_status;
	/**
	 * Drag start (last) and current (cur) points, -1 when no drag is active; every shape is built
	 * from these two corners.
	 */
	private int m_lastx;
	private int m_lasty;
	private int m_curx;
	private int m_cury;
	private OpButton[] m_buttons;

	public OpShape(DrawView parent) {
		super(parent, "shape");
		this.m_stype = 0;
		this.m_pen = null;
		this.m_m2 = null;
		this.m_status = 0;
		this.m_lastx = -1;
		this.m_lasty = -1;
		this.m_curx = -1;
		this.m_cury = -1;
		this.m_buttons = null;
	}

	private void resetVar() {
		this.m_status = 0;
		this.m_lastx = -1;
		this.m_lasty = -1;
		this.m_curx = -1;
		this.m_cury = -1;
		// Only the polygon mode keeps collected dots, so only it has dots to clear.
		if (isM2())
			this.m_m2.dot_clear();
	}

	// shape type 7 is the free polygon built from collected dots
	private boolean isM2() {
		return this.m_stype == 7;
	}

	private int getButtonType() {
		return this.m_buttons[BUTTON_TYPE].getCurrent();
	}

	private int getButtonKind() {
		return this.m_buttons[BUTTON_KIND].getCurrent();
	}

	public int getFlip() {
		return this.m_pen.getFlip();
	}

	public void setFlip(int flip) {
		this.m_pen.setFlip(flip);
	}

	private void doButtonType() {
		setShapeType(getButtonType());
	}

	/**
	 * Kind 0 selects TYPE_OLD_FLASH with width 1.0 and FLIP_X, any other kind selects
	 * TYPE_MP_BRUSH0 with width 0.5 and FLIP_NORMAL; genData then rebuilds the pen data.
	 */
	private void doButtonKind() {
		if (getButtonKind() == 0) {
			setType(PenEngine.TYPE_OLD_FLASH);
			setWidth(1.0f);
			setFlip(PenFlip.FLIP_X);
		} else {
			setType(PenEngine.TYPE_MP_BRUSH0);
			setWidth(0.5f);
			setFlip(PenFlip.FLIP_NORMAL);
		}
		genData();
	}

	public void doLayer() {
		FlyFile file = getFile();
		LayerPtr ptr = getLayerPtr(true);
		DibRgn rgn = getRgn();
		PenEngine pen = this.m_pen.getEngine();
		float width = this.m_pen.getWidth();
		DibColor color = getColor(true);
		DibRect update = getRectPaint();

		// With no layer pointer the view is only repainted.
		if (ptr == null) {
			invalidate();
			return;
		}
		// A press released without moving, for example down and up at (10,10), draws nothing and
		// takes no layer backup.
		if ((this.m_lastx == this.m_curx) && (this.m_lasty == this.m_cury))
			return;
		// The layer is backed up before any pixels change.
		file.backupLayer();
		this.m_pen.addPenNum();
		int x1 = this.m_lastx;
		int y1 = this.m_lasty;
		int x2 = this.m_curx;
		int y2 = this.m_cury;
		// Each builder fills LayerShape's shared point buffer and returns the point count n1; the
		// buffer is read back at once, before another builder can overwrite it.
		switch (this.m_stype) {
			case 0 :
				int n1 = LayerShape.createLine(x1, y1, x2, y2);
				DibPoint[] points = LayerShape.getPoints();
				FlyDraw.drawPolygon(file.getFlyMatrix(), ptr, pen, width, points, n1, color, rgn, update);
				break;
			case 1 :
				n1 = LayerShape.createThree(x1, y1, x2, y2);
				points = LayerShape.getPoints();
				FlyDraw.drawPolygon(file.getFlyMatrix(), ptr, pen, width, points, n1, color, rgn, update);
				break;
			case 2 :
				n1 = LayerShape.createRect(x1, y1, x2, y2);
				points = LayerShape.getPoints();
				FlyDraw.drawPolygon(file.getFlyMatrix(), ptr, pen, width, points, n1, color, rgn, update);
				break;
			case 3 :
				n1 = LayerShape.createFive(x1, y1, x2, y2);
				points = LayerShape.getPoints();
				FlyDraw.drawPolygon(file.getFlyMatrix(), ptr, pen, width, points, n1, color, rgn, update);
				break;
			case 4 :
				n1 = LayerShape.createSix(x1, y1, x2, y2);
				points = LayerShape.getPoints();
				FlyDraw.drawPolygon(file.getFlyMatrix(), ptr, pen, width, points, n1, color, rgn, update);
				break;
			case 5 :
				LayerShape.createEllipse(x1, y1, x2, y2);
				points = LayerShape.getPoints();
				// For the ellipse only points[0] and points[1] are used, as two corners.
				FlyDraw.drawEllipse(file.getFlyMatrix(), ptr, pen, width, points[0].x, points[0].y, points[1].x,
						points[1].y, color, rgn, update);
				break;
			case 6 :
				LayerShape.createRoundRect(x1, y1, x2, y2);
				points = LayerShape.getPoints();
				// The rounded rectangle also passes points[2].x as an extra value after its two
				// corners.
				FlyDraw.drawRoundRect(file.getFlyMatrix(), ptr, pen, width, points[0].x, points[0].y, points[1].x,
						points[1].y, points[2].x, color, rgn, update);
				break;
			case 7 :
				n1 = this.m_m2.dot_num();
				points = this.m_m2.dot_ptr();
				FlyDraw.drawPolygon(file.getFlyMatrix(), ptr, pen, width, points, n1, color, rgn, update);
				break;
		}
		// The rectangle filled in by the draw call is reported as the changed area.
		file.layerChanged(update);
		invalidate();
	}

	public void doCanvas(DibCanvas canvas) {
		// The preview uses the plain colour and line width on the canvas, not the pen engine used
		// for the layer.
		DibColor color = getColor(!true);
		float width = getLineWidth();
		int x1 = this.m_lastx;
		int y1 = this.m_lasty;
		int x2 = this.m_curx;
		int y2 = this.m_cury;
		// Same zero-size check as doLayer, so the preview and the committed shape appear or vanish
		// together.
		if ((x1 == x2) && (y1 == y2))
			return;
		switch (this.m_stype) {
			case 0 :
				int n1 = LayerShape.createLine(x1, y1, x2, y2);
				DibPoint[] points = LayerShape.getPoints();
				canvas.drawPolygon(points, n1, color, width, !true, true, true);
				break;
			case 1 :
				n1 = LayerShape.createThree(x1, y1, x2, y2);
				points = LayerShape.getPoints();
				canvas.drawPolygon(points, n1, color, width, !true, true, true);
				break;
			case 2 :
				n1 = LayerShape.createRect(x1, y1, x2, y2);
				points = LayerShape.getPoints();
				canvas.drawPolygon(points, n1, color, width, !true, true, true);
				break;
			case 3 :
				n1 = LayerShape.createFive(x1, y1, x2, y2);
				points = LayerShape.getPoints();
				canvas.drawPolygon(points, n1, color, width, !true, true, true);
				break;
			case 4 :
				n1 = LayerShape.createSix(x1, y1, x2, y2);
				points = LayerShape.getPoints();
				canvas.drawPolygon(points, n1, color, width, !true, true, true);
				break;
			case 5 :
				LayerShape.createEllipse(x1, y1, x2, y2);
				points = LayerShape.getPoints();
				canvas.drawEllipse(points[0].x, points[0].y, points[1].x, points[1].y, color, width, true, true);
				break;
			case 6 :
				LayerShape.createRoundRect(x1, y1, x2, y2);
				points = LayerShape.getPoints();
				canvas.drawRoundRect(points[0].x, points[0].y, points[1].x, points[1].y, points[2].x, color, width,
						true, true);
				break;
			case 7 :
				n1 = this.m_m2.dot_num();
				points = this.m_m2.dot_ptr();
				canvas.drawPolygon(points, n1, color, width, !true, true, true);
				break;
		}
	}

	public int getShapeType() {
		return this.m_stype;
	}

	public int getType() {
		return this.m_pen.getType();
	}

	public float getWidth() {
		return this.m_pen.getWidth();
	}

	/**
	 * No range check: a value outside 0 to 7 matches no case, so both preview and commit draw
	 * nothing.
	 */
	public void setShapeType(int stype) {
		this.m_stype = stype;
	}

	public void setType(int type) {
		this.m_pen.setType(type);
	}

	public void setWidth(float width) {
		this.m_pen.setWidth(width);
	}

	public void genData() {
		this.m_pen.gen(false);
	}

	public boolean opInit() {
		// The pen is created before MyRec.load, which calls its setters.
		this.m_pen = new FlyOpPen(this.m_parent);
		this.m_pen.init();
		this.m_m2 = new M2Data();
		this.m_buttons = new OpButton[BUTTON_NUM];
		this.m_buttons[BUTTON_TYPE] = new OpButton(this, 0, BUTTON_TYPE);
		this.m_buttons[BUTTON_TYPE].start();
		this.m_buttons[BUTTON_TYPE].add("线");
		this.m_buttons[BUTTON_TYPE].add("三角");
		this.m_buttons[BUTTON_TYPE].add("矩形");
		this.m_buttons[BUTTON_TYPE].add("五角形");
		this.m_buttons[BUTTON_TYPE].add("六边形");
		this.m_buttons[BUTTON_TYPE].add("椭圆");
		this.m_buttons[BUTTON_TYPE].add("圆角矩形");
		this.m_buttons[BUTTON_TYPE].add("多边形");
		this.m_buttons[BUTTON_TYPE].end(BUTTON_TYPE);
		this.m_buttons[BUTTON_KIND] = new OpButton(this, 0, BUTTON_KIND);
		this.m_buttons[BUTTON_KIND].start();
		this.m_buttons[BUTTON_KIND].add("笔触1");
		this.m_buttons[BUTTON_KIND].add("笔触2");
		this.m_buttons[BUTTON_KIND].end(BUTTON_TYPE);
		// Restores saved settings, which override the defaults FlyOpPen.init set.
		MyRec.load(this);
		return true;
	}

	public void opDispose() {
		// Saved before the pen is disposed, because save reads its values from m_pen.
		MyRec.save(this);
		if (this.m_pen != null) {
			this.m_pen.dispose();
			this.m_pen = null;
		}
		if (this.m_m2 != null)
			this.m_m2 = null;
		notifyDispose();
	}

	public void opButton(int index) {
		if (index == BUTTON_TYPE)
			doButtonType();
		else
			doButtonKind();
	}

	public boolean opDown(int x1, int y1) {
		FlyFile file = getFile();
		// A press on any button is used by the button and starts no shape.
		for (int i = 0; i < BUTTON_NUM; i++) {
			if (this.m_buttons[i].hittest(x1, y1)) {
				invalidate();
				return true;
			}
		}
		// Status is cleared first, so a press outside the file leaves the tool idle.
		this.m_status = 0;
		if (!file.hittest(x1, y1))
			return false;
		this.m_status = 1;
		this.m_lastx = x1;
		this.m_lasty = y1;
		this.m_curx = x1;
		this.m_cury = y1;
		if (isM2()) {
			// Polygon mode restarts its dot list with the press point.
			this.m_m2.dot_clear();
			this.m_m2.dot_add(x1, y1, true);
		}
		invalidate();
		return true;
	}

	public boolean opMove(int x1, int y1) {
		FlyFile file = getFile();
		if (this.m_status == 0)
			return false;
		// Moves outside the file are ignored, so the current point keeps its last inside position.
		if (!file.hittest(x1, y1))
			return false;
		this.m_curx = x1;
		this.m_cury = y1;
		if (isM2())
			this.m_m2.dot_add(x1, y1, true);
		invalidate();
		return true;
	}

	public boolean opUp(int x1, int y1) {
		if (this.m_status == 0)
			return false;
		// The shape is committed before resetVar, which wipes the coordinates doLayer reads.
		doLayer();
		resetVar();
		invalidate();
		return true;
	}

	public boolean opCancel() {
		if (this.m_status == 0)
			return false;
		resetVar();
		invalidate();
		return true;
	}

	public void opGen() {
		// Any drag in progress is dropped before the pen data is rebuilt.
		opCancel();
		genData();
	}

	public void opDraw(DibCanvas canvas) {
		for (int i = 0; i < BUTTON_NUM; i++) {
			this.m_buttons[i].drawCanvas(canvas);
		}
		if (this.m_status != 0)
			doCanvas(canvas);
		// Drawn after the buttons and preview, so the flip marker sits on top.
		this.m_parent.drawFlip(canvas, this.m_pen.getFlip());
	}
}
