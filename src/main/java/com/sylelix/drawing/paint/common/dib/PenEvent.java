/*
 * Turns a stream of raw pen samples into a down, move, up stroke sequence. Each doProc call scales
 * the sample into canvas pixels, normalises pressure to 0..1 and advances m_mode. m_x, m_y and
 * m_pressure keep the last accepted point so that an UP can report it. Both overloads fill and
 * return the same EventData instance, or null when a sample yields no event, so a caller must read
 * or copy it before the next call.
 */
package com.sylelix.drawing.paint.common.dib;

import android.view.View;

public class PenEvent {

	static public final int PD_PAPER_WIDTH = 16800;
	static public final int PD_PAPER_HEIGHT = 10500;
	static public final int PD_PAPER_PRESSURE = 8191;

	static public final int SYSTEM_PRESSURE = 8191;

	static public final int PD_MODE_NOUSE = 0;
	static public final int PD_MODE_DOWN = 1;
	static public final int PD_MODE_MOVE = 2;
	static public final int PD_MODE_UP = 3;

	private View m_view;

	private int m_x;
	private int m_y;
	private float m_pressure;
	private int m_mode;
	private EventData m_event;

	static public class EventData {
		public int mode;
		public int x;
		public int y;
		public float pressure;
		public boolean brubber;
		public boolean bfile;

		public EventData() {
			clear();
		}

		public void clear() {
			bfile = false;
			mode = PenEvent.PD_MODE_NOUSE;
			x = 0;
			y = 0;
			pressure = MpTool.MP_NONE;
			brubber = false;
		}
	}

	public PenEvent(View view) {
		m_view = view;
		m_event = new EventData();
		reset();
	}

	public void dispose() {
		reset();
	}

	public void report() {
		DibEnv.report(String.format("penevent(mode=%d,x=%d,y=%d,val=%f)", m_mode, m_x, m_y, m_pressure));
	}

	private void reset() {
		m_mode = PD_MODE_NOUSE;
		m_x = 0;
		m_y = 0;
		m_pressure = MpTool.MP_NONE;
		m_event.clear();
	}

	private void equipVar(int mode, int x, int y, float pressure) {
		m_mode = mode;
		m_x = x;
		m_y = y;
		m_pressure = pressure;
	}

	private void equipEvent(int mode, int x, int y, float pressure, boolean brubber) {
		m_event.mode = mode;
		m_event.x = x;
		m_event.y = y;
		m_event.brubber = brubber;
		// Pressure is held in 0.0005..1, so even an UP or reset event never carries zero pressure.
		m_event.pressure = Math.max(Math.min(pressure, 1f), 0.0005f);
	}

	public EventData getEvent() {
		return m_event;
	}

	public int getMode() {
		return m_mode;
	}

	/**
	 * Unlike dispose, this also writes a NOUSE event into m_event, whose pressure becomes 0.0005
	 * through equipEvent.
	 */
	public void doReset() {
		reset();
		equipEvent(PD_MODE_NOUSE, 0, 0, 0, false);
	}

	/**
	 * Maps tablet coordinates in the fixed 16800 by 10500 paper space onto the canvas. A portrait
	 * canvas turns the paper a quarter turn: inverted paper y drives canvas x, and paper x drives
	 * canvas y. Example: on a canvas 1000 wide and 2000 high, sample (8400, 0) gives tmpx 1000,
	 * clamped to 999, and tmpy 1000. A landscape 2000 by 1000 canvas maps (8400, 5250) to (1000,
	 * 500).
	 */
	public EventData doProc(int x, int y, int pressure, boolean brubber, int canvaswidth, int canvasheight) {
		float volpressure = Math.max(Math.min((float) pressure / (float) PD_PAPER_PRESSURE, 1f), 0f);
		int tmpx;
		int tmpy;
		if (canvaswidth < canvasheight) {
			tmpx = (int) ((1.0f - ((float) y / (float) PD_PAPER_HEIGHT)) * canvaswidth);
			tmpy = (int) (((float) x / (float) PD_PAPER_WIDTH) * canvasheight);
		} else {
			tmpx = (int) (((float) x / (float) PD_PAPER_WIDTH) * canvaswidth);
			tmpy = (int) (((float) y / (float) PD_PAPER_HEIGHT) * canvasheight);
		}

		boolean bevent = false;

		tmpx = Math.min(Math.max(tmpx, 0), canvaswidth - 1);
		tmpy = Math.min(Math.max(tmpy, 0), canvasheight - 1);

		m_event.bfile = true;

		switch (m_mode) {
		case PD_MODE_NOUSE:
			if (volpressure > 0) {
				equipEvent(PD_MODE_DOWN, tmpx, tmpy, volpressure, brubber);
				equipVar(PD_MODE_DOWN, tmpx, tmpy, volpressure);
				bevent = true;
			}
			break;
		case PD_MODE_DOWN:
			// In DOWN, a zero-pressure sample ends the stroke only when DibMath.EQUAL_F finds it
			// differs from the stored pressure. Otherwise null is returned and the mode stays
			// DOWN.
			if (volpressure <= 0) {
				if (!DibMath.EQUAL_F(volpressure, m_pressure)) {
					// The UP reuses the last DOWN or MOVE position and pressure, not those of the
					// current sample.
					equipEvent(PD_MODE_UP, m_x, m_y, m_pressure, brubber);
					equipVar(PD_MODE_NOUSE, 0, 0, MpTool.MP_NONE);
					bevent = true;
				}
			} else {
				equipEvent(PD_MODE_MOVE, tmpx, tmpy, volpressure, brubber);
				equipVar(PD_MODE_MOVE, tmpx, tmpy, volpressure);
				bevent = true;
			}
			break;
		case PD_MODE_MOVE:
			if (volpressure <= 0) {
				equipEvent(PD_MODE_UP, m_x, m_y, m_pressure, brubber);
				equipVar(PD_MODE_NOUSE, 0, 0, MpTool.MP_NONE);
			} else {
				equipEvent(PD_MODE_MOVE, tmpx, tmpy, volpressure, brubber);
				equipVar(PD_MODE_MOVE, tmpx, tmpy, volpressure);
			}
			// From MOVE every sample yields an event, either a further MOVE or the closing UP.
			bevent = true;
			break;
		}

		if (!bevent) {
			return null;
		} else {
			return m_event;
		}
	}

	/**
	 * Takes screen coordinates, clamps them to the screen and then makes them relative to the
	 * view's on-screen origin. Pressure is scaled by 8191, so 4096 gives about 0.5.
	 */
	public EventData doProc(int x, int y, int pressure, boolean brubber) {
		int sw = DibEnv.getScreenWidth();
		int sh = DibEnv.getScreenHeight();
		float volpressure = Math.max(Math.min((float) pressure / (float) SYSTEM_PRESSURE, 1f), 0f);
		int tmpx;
		int tmpy;

		boolean bevent = false;

		tmpx = x;
		tmpy = y;

		tmpx = Math.min(Math.max(tmpx, 0), sw - 1);
		tmpy = Math.min(Math.max(tmpy, 0), sh - 1);

		int[] location = new int[2];
		m_view.getLocationOnScreen(location);
		int orgx = location[0];
		int orgy = location[1];
		int canvaswidth = m_view.getWidth();
		int canvasheight = m_view.getHeight();

		// Points outside the view return null without changing the mode, except a lift during a
		// stroke, which still ends the stroke with UP at the last reported position.
		if (tmpx < orgx || tmpx >= orgx + canvaswidth || tmpy < orgy || tmpy >= orgy + canvasheight) {
			if (volpressure > 0 || m_mode == PD_MODE_NOUSE) {
				return null;
			}
		}

		// A lift outside the view reaches this point with out-of-view offsets. The UP branch uses
		// the stored m_x and m_y, so the event keeps the last accepted position.
		tmpx -= orgx;
		tmpy -= orgy;
		m_event.bfile = false;

		switch (m_mode) {
		case PD_MODE_NOUSE:
			if (volpressure > 0) {
				equipEvent(PD_MODE_DOWN, tmpx, tmpy, volpressure, brubber);
				equipVar(PD_MODE_DOWN, tmpx, tmpy, volpressure);
				bevent = true;
			}
			break;
		case PD_MODE_DOWN:
			if (volpressure <= 0) {
				if (!DibMath.EQUAL_F(volpressure, m_pressure)) {
					equipEvent(PD_MODE_UP, m_x, m_y, m_pressure, brubber);
					equipVar(PD_MODE_NOUSE, 0, 0, MpTool.MP_NONE);
					bevent = true;
				}
			} else {
				equipEvent(PD_MODE_MOVE, tmpx, tmpy, volpressure, brubber);
				equipVar(PD_MODE_MOVE, tmpx, tmpy, volpressure);
				bevent = true;
			}
			break;
		case PD_MODE_MOVE:
			if (volpressure <= 0) {
				equipEvent(PD_MODE_UP, m_x, m_y, m_pressure, brubber);
				equipVar(PD_MODE_NOUSE, 0, 0, MpTool.MP_NONE);
			} else {
				equipEvent(PD_MODE_MOVE, tmpx, tmpy, volpressure, brubber);
				equipVar(PD_MODE_MOVE, tmpx, tmpy, volpressure);
			}
			bevent = true;
			break;
		}

		if (!bevent) {
			return null;
		} else {
			return m_event;
		}

	}

}
