/*
 * Implements a flood fill that starts at a pressed point on the edit layer and fills with the
 * foreground colour. begin computes the filled pixel mask through LayerTool. Without animation,
 * begin writes the fill into the layer at once. With animation, each opTimer call redraws the mask
 * into an overlay at rising alpha, over m_num ticks. After that, end writes the pixels into the
 * layer, releases the flood data and asks the view to dispose the op.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibMemory;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.LayerTool;

public class OpDragColor extends OpClass {

	private int m_status;
	private LayerTool.FloodData m_lf;
	private DibMemory m_drawmem;
	private DibColor m_drawclr;
	private int m_num;
	private int m_seq;
	private int m_step;
	/**
	 * Chooses whether begin writes at once (false) or fades the fill in on timer ticks (true).
	 */
	private boolean m_banim;

	public OpDragColor(DrawView parent, boolean banim) {
		super(parent, "dragcolor");
		m_banim = banim;
		resetVar();
	}

	private void resetVar() {
		m_status = 0;
		m_lf = null;
		m_drawmem = null;
		m_drawclr = null;

		m_num = 10;
		m_seq = 0;
		m_step = 0;
	}

	public boolean opInit() {
		resetVar();
		return true;
	}

	/**
	 * Resets all state first, so a failed start leaves the op invalid. It returns false when there
	 * is no edit layer, when the point is outside the file, or when the flood touched no pixels.
	 */
	public boolean begin(int x, int y, float alpha, float deltat) {
		FlyFile file = getFile();
		LayerPtr ptr = getLayerPtr(true);

		resetVar();

		if (ptr == null) {
			return false;
		}

		if (!file.hittest(x, y)) {
			return false;
		}

		m_drawclr = DibColor.create(getColor(false));

		m_lf = new LayerTool.FloodData(false);
		m_lf.kind = 1;

		m_lf.layer = ptr;
		m_lf.rgn = getRgn();
		// Turns the 0..1 tolerance into 0..255, truncated and clamped; for example, deltat 0.5
		// gives 127.
		m_lf.delta = Math.min(Math.max((int) (deltat * 255.0f), 0), 255);

		m_lf.x = file.fromViewToFileX(x, y);
		m_lf.y = file.fromViewToFileY(x, y);
		m_lf.fillcolor = m_drawclr;
		m_lf.alpha = alpha;
		m_lf.pressure = 1.0f;// 让fillclr的alpha有效

		LayerTool.floodStart(m_lf);

		// An empty dirty rectangle means nothing matched, so m_status stays 0 and no timer step or
		// end will act.
		if (m_lf.rcdirty.isZero()) {
			return false;
		}
		m_status = 1;
		m_seq = 0;
		// With m_num at 10 the step is 25, so alpha rises by 25 per tick, times the fill alpha.
		m_step = 255 / m_num;
		if (!m_banim) {
			end();
		} else {
			m_drawmem = new DibMemory(file.getWidth(), file.getHeight(), null);
		}
		m_parent.postInvalidate();
		return true;
	}

	private boolean isValid() {
		if (m_status == 0) {
			return false;
		}
		if (m_lf == null) {
			return false;
		}
		return true;
	}

	private boolean end() {
		FlyFile file = getFile();
		LayerPtr ptr = getLayerPtr(true);
		DibRgn rgn = getRgn();

		boolean bvalid = isValid();

		if (!bvalid) {
			return false;
		}

		// Pixels are written only when the current edit layer and region are the same objects as
		// when begin ran; otherwise the mask is released without touching the layer.
		boolean binlayer = (m_lf.layer == ptr);
		boolean binregion = (m_lf.rgn == rgn);

		boolean breplace = binlayer && binregion;

		if (ptr == null) {
			return breplace;
		}

		if (breplace) {
			int left = m_lf.rcdirty.left;
			int top = m_lf.rcdirty.top;
			int right = m_lf.rcdirty.right;
			int bottom = m_lf.rcdirty.bottom;

			int layerwidth = m_lf.layerwidth;
			int layerheight = m_lf.layerheight;

			file.backupLayer();
			for (int y = top; y < bottom; y++) {
				for (int x = left; x < right; x++) {
					if (!ptr.isPixelIn(x, y)) {
						continue;
					}
					// infoval is indexed row by row using the layer width; a value of 1 marks a
					// pixel reached by the flood.
					int k = y * layerwidth + x;
					if (m_lf.infoval[k] == 1) {
						ptr.fillPixel(x, y, m_drawclr.r, m_drawclr.g,
								m_drawclr.b, m_lf.alpha, rgn);
					}
				}
			}
			file.layerChanged(m_lf.rcdirty);
		}
		LayerTool.floodEnd(m_lf);
		m_parent.disposeDragColor();
		m_parent.postInvalidate();
		return true;
	}

	private void gen() {
		DibColor clr = getColor(false);
		if (!isValid()) {
			return;
		}

		if (m_drawmem == null) {
			return;
		}

		clr.make();
		m_drawmem.fill(clr);

		// For example, fill alpha 1.0 at tick 4 gives 1.0*4*25 = 100.
		int alpha = (int) (m_lf.alpha * m_seq * m_step);
		m_drawclr.a = alpha;
		int clrsys = m_drawclr.toSystem();

		int left = m_lf.rcdirty.left;
		int top = m_lf.rcdirty.top;
		int right = m_lf.rcdirty.right;
		int bottom = m_lf.rcdirty.bottom;

		int layerwidth = m_lf.layerwidth;
		int layerheight = m_lf.layerheight;

		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				int k = y * layerwidth + x;
				if (m_lf.infoval[k] == 1) {
					m_drawmem.setPixel(x, y, clrsys, true);
				}
			}
		}
	}

	public void opDispose() {
		if (m_drawmem != null) {
			m_drawmem.dispose();
		}
		resetVar();
	}

	public boolean opTimer() {
		if (!isValid()) {
			return false;
		}
		if (!m_banim) {
			return false;
		}
		m_seq++;

		// The fill is committed when the tick count reaches m_num.
		if (m_seq >= m_num) {
			end();
		}

		gen();
		return true;
	}

	public void opDraw(DibCanvas canvas) {
		FlyFile file = getFile();
		FlyMatrix mat = file.getFlyMatrix();
		if (!isValid()) {
			return;
		}
		if (!m_banim) {
			return;
		}
		mat.drawMemory(canvas, m_drawmem, 0, 0);
	}
}
