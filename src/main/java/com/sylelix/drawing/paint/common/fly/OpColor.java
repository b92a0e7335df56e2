/*
 * Implements an eyedropper that samples the file's pixel under a press or drag. It stores that
 * pixel's RGB as the view's foreground or background colour, chosen by a two-entry button. opInit
 * must run before opDown, because it creates m_button. The chosen target is copied to the static
 * MyRec on dispose and restored on init, so it carries over between instances.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibPtr;

public class OpColor extends OpClass {
	private int m_type;
	private int m_status;
	private OpButton m_button;
	/**
	 * Static storage shared by every OpColor; type starts at 0, which is BUTTON_TYPE (foreground).
	 */
	static public class MyRec {
		static public int type;

		static public void load(OpColor data) {
			data.setType(type);
		}

		static public void save(OpColor data) {
			type = data.getType();
		}
	};

	public OpColor(DrawView parent) {
		super(parent, "color");
		m_type = BUTTON_TYPE;
		m_status = 0;
		m_button = null;
	}

	private void resetVar() {
		m_status = 0;
	}

	private int getButtonType() {
		return m_button.getCurrent();
	}

	private void doButtonType() {
		setType(getButtonType());
	}

	public void gen(int x, int y) {
		FlyFile file = getFile();
		DibPtr dib = file.getCanvas().getDib();

		int x1 = file.fromViewToFileX(x, y);
		int y1 = file.fromViewToFileY(x, y);

		if (!dib.isPixelIn(x1, y1)) {
			return;
		}

		// Only the red, green and blue parts of the sampled pixel are used; its alpha is dropped.
		int clr = dib.getPixel(x1, y1, true);
		int r = DibColor.partRed(clr);
		int g = DibColor.partGreen(clr);
		int b = DibColor.partBlue(clr);
		if (m_type == BUTTON_TYPE) {
			m_parent.setRgb(r, g, b);
		} else {
			m_parent.setBgRgb(r, g, b);
		}
		m_parent.getDelegate().colorChanged();

		invalidate();
		return;
	}

	public final static int BUTTON_TYPE = 0;
	public final static int BUTTON_NUM = 1;

	public int getType() {
		return m_type;
	}

	public void setType(int type) {
		m_type = type;
	}

	public boolean opInit() {
		m_button = new OpButton(this, 0, 0);
		m_button.start();
		m_button.add("前景色");
		m_button.add("背景色");
		m_button.end(BUTTON_TYPE);
		MyRec.load(this);
		return true;
	}

	public void opDispose() {
		MyRec.save(this);
		notifyDispose();
	}

	public void opButton(int ic) {
		doButtonType();
	}

	/**
	 * A button hit is consumed first and starts no sampling. m_status becomes 1 only when the
	 * press lands on the file, which lets opMove keep sampling while the pointer stays on the
	 * file.
	 */
	public boolean opDown(int x, int y) {
		FlyFile file = getFile();
		if (m_button.hittest(x, y)) {
			invalidate();
			return true;
		}
		m_status = 0;
		if (!file.hittest(x, y)) {
			return false;
		}
		m_status = 1;

		gen(x, y);
		return true;
	}

	public boolean opMove(int x, int y) {
		FlyFile file = getFile();
		if (m_status == 0) {
			return false;
		}
		if (!file.hittest(x, y)) {
			return false;
		}
		if (m_status == 0) {
			return false;
		}
		gen(x, y);
		return true;
	}

	public boolean opUp(int x, int y) {
		m_status = 0;
		return false;
	}

	public boolean opCancel() {
		resetVar();
		return false;
	}

	public void opGen() {
		opCancel();
	}

	public void opDraw(DibCanvas canvas) {
		getRectPaint();
	}
}
