package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.LayerFill;
import com.sylelix.drawing.paint.common.dib.LayerPtr;

/**
 * Fill tool (op 2). Press, drag and release on the picture: the press point seeds the fill and,
 * for the gradient and ring types, the release point gives the direction or radius. The type is a
 * LayerFill.FILLTYPE_*, delta the flood tolerance (0..1). The fill colour is the view's rgb and
 * the gradient end colour its bg rgb, both at the op alpha, clipped to the current region.
 */
public class OpFill extends OpClass {
	/**
	 * Static, so the settings carry over to the next OpFill instance.
	 */
	static public class MyRec {
		public static float alpha = 1.0f;
		public static int type = LayerFill.FILLTYPE_FLOOD;
		public static float delta = 0.1f;

		static public void load(OpFill data) {
			data.setAlpha(alpha);
			data.setType(type);
			data.setDelta(delta);
		}

		static public void save(OpFill data) {
			alpha = data.getAlpha();
			type = data.getType();
			delta = data.getDelta();
		}
	}

	private int m_type;
	private float m_delta;
	private boolean m_bpress;
	private int m_x0, m_y0, m_x1, m_y1;	// view points of press and current drag

	public OpFill(DrawView parent) {
		super(parent, "fill");
		m_type = LayerFill.FILLTYPE_FLOOD;
		m_delta = 0.1f;
		m_bpress = false;
	}

	public int getType() {
		return m_type;
	}

	public void setType(int type) {
		m_type = type;
	}

	public float getDelta() {
		return m_delta;
	}

	public void setDelta(float delta) {
		m_delta = delta;
	}

	/** Types whose drag matters: gradients and rings. */
	private boolean isDragType() {
		return m_type != LayerFill.FILLTYPE_WHOLE && m_type != LayerFill.FILLTYPE_FLOOD;
	}

	/**
	 * Fills the current (unlocked) layer; nothing, not even a backup, when the press point lies
	 * outside the picture.
	 */
	public boolean doFill() {
		FlyFile file = getFile();
		LayerPtr layer = getLayerPtr(true);
		if (layer == null)
			return false;

		int x0 = file.fromViewToFileX(m_x0, m_y0);
		int y0 = file.fromViewToFileY(m_x0, m_y0);
		int x1 = file.fromViewToFileX(m_x1, m_y1);
		int y1 = file.fromViewToFileY(m_x1, m_y1);
		if (!layer.isPixelIn(x0, y0))
			return false;

		file.backupLayer();
		DibRect rc = getRectPaint();
		boolean bdone = LayerFill.doLayer(layer, m_type, x0, y0, x1, y1, m_delta,
				getColor(false), getBgColor(false), getAlpha(), 1.0f, getRgn(), rc);
		if (bdone)
			file.layerChanged(rc.isZero() ? null : rc);
		invalidate();
		return bdone;
	}

	public boolean opInit() {
		MyRec.load(this);
		return true;
	}

	public void opDispose() {
		MyRec.save(this);
		notifyDispose();
	}

	public boolean opDown(int x, int y) {
		m_bpress = false;
		if (!getFile().hittest(x, y))
			return false;
		m_bpress = true;
		m_x0 = m_x1 = x;
		m_y0 = m_y1 = y;
		invalidate();
		return true;
	}

	public boolean opMove(int x, int y) {
		if (!m_bpress)
			return false;
		m_x1 = x;
		m_y1 = y;
		if (isDragType())
			invalidate();
		return true;
	}

	public boolean opUp(int x, int y) {
		if (!m_bpress)
			return false;
		m_bpress = false;
		m_x1 = x;
		m_y1 = y;
		doFill();
		return true;
	}

	public boolean opCancel() {
		if (!m_bpress)
			return false;
		m_bpress = false;
		invalidate();
		return true;
	}

	public void opGen() {
		opCancel();
	}

	public void opCmd(int type) {
		if (type == CMD_CANCEL)
			opCancel();
	}

	public void opDraw(DibCanvas canvas) {
		// While dragging a gradient or ring, a dashed line shows its direction and length.
		if (m_bpress && isDragType())
			canvas.drawLine(m_x0, m_y0, m_x1, m_y1, getColor(false), getLineWidth(), true, false);
	}
}
