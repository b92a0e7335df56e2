/*
 * Implements the base editing tool ("op") that a DrawView hosts and that subclasses override.
 * Colour, line width, pressure, file, layer and region queries all pass through to the parent view
 * or its file. Every event, command, button, timer and draw hook here does nothing or returns
 * false, so a subclass handles only the hooks it overrides. The constructor hides the cursor and
 * reports the op to the delegate through uiShow. notifyDispose mirrors this with uiHide, and
 * subclasses call it from their opDispose.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.PenEvent;

public class OpClass {
	public DrawView m_parent;
	public String m_name;
	/**
	 * Opacity applied by getColor(true) and getBgColor(true); it starts at 1.0 and changes only
	 * through setAlpha.
	 */
	private float m_alpha;
	/**
	 * Reused rectangle handed out by getRectPaint; adjustBound overwrites it on each call.
	 */
	private DibRect m_rcpaint;
	private DibColor m_clr;
	private DibColor m_bgclr;
	public final static int CMD_OK = 0;
	public final static int CMD_CANCEL = 1;
	public final static int CMD_HORFLIP = 2;
	public final static int CMD_VERFLIP = 3;

	public OpClass(DrawView parent, String name) {
		m_parent = parent;
		m_name = name;
		m_alpha = 1.0f;

		m_rcpaint = DibRect.create();
		m_clr = DibColor.create();
		m_bgclr = DibColor.create();

		m_parent.getCursor().toHide();
		m_parent.getDelegate().uiShow(this);
	}

	public void notifyDispose() {
		m_parent.getCursor().toHide();
		m_parent.getDelegate().uiHide(this);
	}

	public String getName() {
		return m_name;
	}

	public FlyFile getFile() {
		return m_parent.getFile();
	}

	public DibRgn getRgn() {
		return getFile().getRgn();
	}

	public LayerPtr getLayerPtr(boolean beditlayer) {
		return getFile().getCurrentDataPtr(beditlayer);
	}

	public FlyFileCanvas getFileCanvas() {
		return getFile().getCanvas();
	}

	public int getR() {
		return m_parent.getR();
	}

	public int getG() {
		return m_parent.getG();
	}

	public int getB() {
		return m_parent.getB();
	}

	/**
	 * getBlackColor and getColor return the same m_clr object, so a later call to either
	 * overwrites a colour a caller still holds.
	 */
	public DibColor getBlackColor() {
		m_clr.make(0, 0, 0, 255);
		return m_clr;
	}

	/**
	 * With balpha the op's float alpha goes through makeFloat; without it the colour is forced
	 * fully opaque at 255.
	 */
	public DibColor getColor(boolean balpha) {
		if (balpha) {
			m_clr.makeFloat(getR(), getG(), getB(), getAlpha());
		} else {
			m_clr.make(getR(), getG(), getB(), 255);
		}
		return m_clr;
	}

	public int getBgR() {
		return m_parent.getBgR();
	}

	public int getBgG() {
		return m_parent.getBgG();
	}

	public int getBgB() {
		return m_parent.getBgB();
	}

	public DibColor getBgColor(boolean balpha) {
		if (balpha) {
			m_bgclr.makeFloat(getBgR(), getBgG(), getBgB(), getAlpha());
		} else {
			m_bgclr.make(getBgR(), getBgG(), getBgB(), 255);
		}
		return m_bgclr;
	}

	public float getAlpha() {
		return m_alpha;
	}

	public float getLineWidth() {
		return m_parent.getLineWidth();
	}

	public boolean isPressMode() {
		return m_parent.isPressMode();
	}

	public float getPressValue() {
		return m_parent.getPressValue();
	}

	public DibRect getRectPaint() {
		return m_rcpaint;
	}

	/**
	 * Button rows start at y 90 and step by BUTTONHEIGHT plus 20, so row 0 sits at 90 and row 1 at
	 * 110 plus BUTTONHEIGHT.
	 */
	public int getButtonY(int i) {
		int px = 90;
		return px + i * (FlyDef.BUTTONHEIGHT + 20);
	}

	public void setAlpha(float alpha) {
		m_alpha = alpha;
	}

	/**
	 * A null rect repaints the whole view; otherwise only rc, converted by toSystem, is
	 * invalidated.
	 */
	public void invalidate(DibRect rc) {
		if (rc == null) {
			m_parent.invalidate();
		} else {
			m_parent.invalidate(rc.toSystem());
		}
	}

	public void invalidate() {
		m_parent.invalidate();
	}

	public boolean isInFile(int x, int y, boolean bincludeiconrect) {
		getFile();
		return true;
	}

	public boolean opInit() {
		return true;
	}

	public void opDispose() {

	}

	public void opGen() {

	}

	public void opCmd(int type) {

	}

	/**
	 * Event hooks return true when the op consumed the event; the default false leaves it
	 * unhandled.
	 */
	public boolean opEvent(FlyEvent e) {
		return false;
	}

	public boolean opDevice(PenEvent.EventData e) {
		return false;
	}

	public boolean opDown(int x, int y) {
		return false;
	}

	public boolean opLongClick(int x, int y) {
		return false;
	}

	public boolean opDoubleTap(int x, int y) {
		return false;
	}

	public boolean opMove(int x, int y) {
		return false;
	}

	public boolean opUp(int x, int y) {
		return false;
	}

	public boolean opCancel() {
		return false;
	}

	/**
	 * Starts the op at view point (x, y), as a press there does.
	 */
	public boolean opStart(int x, int y) {
		return opDown(x, y);
	}

	/**
	 * Runs a command (CMD_OK, CMD_CANCEL, ...), as opCmd does.
	 */
	public void opDocmd(int type) {
		opCmd(type);
	}

	public void opButton(int ic) {

	}

	/**
	 * Grows rc to at least w2*scale by h2*scale around its centre, keeps it inside the view with a
	 * margin of half w2 or h2, and writes the result into both rc and m_rcpaint. Example: w2=h2=40
	 * and scale 2 give w=80; rc left 10, right 30 is narrower than 80, so it is centred at 20 as
	 * -20..60; right 60 is below 80, so left becomes max(-20, 20)=20 and right becomes 100.
	 */
	public void adjustBound(DibRect rc, int w2, int h2, int scale) {
		DibRect rcold = getRectPaint();

		if (rc == null) {
			return;
		}

		rcold.make(rc);
		int width = m_parent.getWidth();
		int height = m_parent.getHeight();

		int w = w2 * scale;
		int h = h2 * scale;

		if (rcold.right - rcold.left < w) {
			rcold.left = (rcold.left + rcold.right) / 2 - w / 2;
			rcold.right = rcold.left + w;
		}
		if (rcold.bottom - rcold.top < h) {
			rcold.top = (rcold.top + rcold.bottom) / 2 - h / 2;
			rcold.bottom = rcold.top + h;
		}

		// When the right edge reaches past w, the right edge is capped at view width minus w2/2
		// and left is pulled back to keep width w, but never below w2/2.
		if (rcold.right < w) {
			rcold.left = Math.max(rcold.left, w2 / 2);
			rcold.right = rcold.left + w;
		} else {
			rcold.right = Math.min(rcold.right, width - w2 / 2);
			rcold.left = Math.max(Math.min(rcold.left, rcold.right - w), w2 / 2);
		}
		if (rcold.bottom < h) {
			rcold.top = Math.max(rcold.top, h2 / 2);
			rcold.bottom = rcold.top + h;
		} else {
			rcold.bottom = Math.min(rcold.bottom, height - h2 / 2);
			rcold.top = Math.max(Math.min(rcold.top, rcold.bottom - h), h2 / 2);
		}

		rc.make(rcold);
	}

	public void opDraw(DibCanvas canvas) {

	}

	public boolean opTimer() {
		return false;
	}

	public boolean opIsPressure() {
		return false;
	}
}
