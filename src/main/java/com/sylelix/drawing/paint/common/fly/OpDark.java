/*
 * Implements a filter tool that sharpens or Gaussian-smooths the current edit layer inside the
 * selection region. It repeats the chosen filter between 1 and 10 times according to a strength
 * parameter. Three buttons pick the filter, pick the strength and apply it. Type, strength and
 * alpha are kept in the static MyRec between instances. setKind applies the filter at once and
 * sets a flag so the next CMD_OK does not apply it a second time.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerFilter;
import com.sylelix.drawing.paint.common.dib.LayerPtr;

public class OpDark extends OpClass implements OpBlur {
	/**
	 * Shared by every OpDark; the defaults are full alpha, sharpen and a strength of 0, which
	 * gives one pass.
	 */
	static public class MyRec {
		public static float alpha;
		public static int type;
		public static float para;

		static {
			alpha = 1.0f;
			type = 0;
			para = 0;
		}

		static public void load(OpDark data) {
			data.setAlpha(alpha);
			data.setType(type);
			data.setPara(para);
		}

		static public void save(OpDark data) {
			alpha = data.getAlpha();
			type = data.getType();
			para = data.getPara();
		}
	};

	private int m_type;
	private float m_para;

	private OpButton[] m_buttons;

	public OpDark(DrawView parent) {
		super(parent, "dark");
		m_type = TYPE_SHARPEN;
		m_para = 0.0f;

		m_buttons = null;
	}

	private void resetVar() {

	}

	private int getButtonType() {
		return m_buttons[BUTTON_TYPE].getCurrent();
	}

	private void doButtonType() {
		m_type = getButtonType();
	}

	private int getButtonPara() {
		return m_buttons[BUTTON_PARA].getCurrent();
	}

	/**
	 * Maps the strength button to a parameter: index 0 gives 0.1, index 1 gives 1.0, and any other
	 * index gives 0.0.
	 */
	private void doButtonPara() {
		float r = 0.0f;
		int k = getButtonPara();
		if (k == 0) {
			r = 0.1f;
		} else if (k == 1) {
			r = 1.0f;
		}
		setPara(r);
	}

	/**
	 * Computes passes as 1 + para*9, truncated and clamped to 1..10. For example, para 0.1 gives
	 * 1.9 and so 1 pass, while para 1.0 gives 10 passes.
	 */
	public int getFilterNum() {
		float iterration = 1 + m_para * 9.0f;
		int num = (int) iterration;
		num = Math.max(num, 1);
		num = Math.min(num, 10);
		return num;
	}

	public int getType() {
		return m_type;
	}

	public void setType(int type) {
		m_type = type;
	}

	/**
	 * Picks the filter (TYPE_SHARPEN or TYPE_BLUR, the soft-mode picker's index) and applies it to
	 * the current layer at once, as the generate button does. An OK that follows (the card screen
	 * confirms with opDocmd(0)) only confirms it, so the filter is applied and backed up once.
	 */
	public void setKind(int kind) {
		setType(kind);
		doLayer();
		m_bkindapplied = true;
	}

	/** True from setKind until the next command. */
	private boolean m_bkindapplied = false;

	public float getPara() {
		return m_para;
	}

	public void setPara(float para) {
		m_para = para;
	}

	/**
	 * Filters only the current edit layer, limited to the selection region. With no edit layer it
	 * just repaints. A type other than the two known kinds changes nothing.
	 */
	public void doLayer() {
		FlyFile file = getFile();
		LayerPtr ptr = getLayerPtr(true);
		DibRgn rgn = getRgn();

		int n = getFilterNum();

		if (ptr == null) {
			invalidate();
			return;
		}

		switch (m_type) {
		case TYPE_SHARPEN:
			// The layer is backed up once, before all n passes, then layerChanged(null) reports
			// the change.
			file.backupLayer();

			// filter kind 9: sharpen
			for (int i = 0; i < n; i++) {
				LayerFilter.doLayer(ptr, LayerFilter.FILTERTYPE_SHARPEN, rgn);
			}
			file.layerChanged(null);
			invalidate();
			break;
		case TYPE_BLUR:
			file.backupLayer();

			// filter kind 11: blur
			for (int i = 0; i < n; i++) {
				LayerFilter.doLayer(ptr, LayerFilter.FILTERTYPE_SMOOTHGAUESS, rgn);
			}
			file.layerChanged(null);
			invalidate();
			break;
		}
	}

	public final static int BUTTON_TYPE = 0;
	public final static int BUTTON_PARA = 1;
	public final static int BUTTON_LAYER = 2;
	public final static int BUTTON_NUM = 3;
	public final static int TYPE_SHARPEN = 0;
	public final static int TYPE_BLUR = 1;
	public final static int TYPE_NUM = TYPE_BLUR + 1;

	public boolean opInit() {
		m_buttons = new OpButton[BUTTON_NUM];

		m_buttons[0] = new OpButton(this, 0, BUTTON_TYPE);
		m_buttons[0].start();
		m_buttons[0].add("锐化");
		m_buttons[0].add("模糊");
		m_buttons[0].end(TYPE_SHARPEN);

		m_buttons[1] = new OpButton(this, 0, BUTTON_PARA);
		m_buttons[1].start();
		m_buttons[1].add("参数1");
		m_buttons[1].add("参数2");
		m_buttons[1].end(0);

		m_buttons[2] = new OpButton(this, 0, BUTTON_LAYER);
		m_buttons[2].start();
		m_buttons[2].add("生成");
		m_buttons[2].end(0);
		MyRec.load(this);
		return true;
	}

	public void opDispose() {
		MyRec.save(this);
		notifyDispose();
	}

	public void opButton(int ic) {
		if (ic == OpDark.BUTTON_TYPE) {
			doButtonType();
		} else if (ic == OpDark.BUTTON_PARA) {
			doButtonPara();
		} else if (ic == OpDark.BUTTON_LAYER) {
			doLayer();
		}
	}

	/**
	 * Only button presses are consumed; a press elsewhere returns false and leaves the layer
	 * untouched.
	 */
	public boolean opDown(int x, int y) {
		for (int i = 0; i < OpDark.BUTTON_NUM; i++) {
			OpButton button = m_buttons[i];
			if (button.hittest(x, y)) {
				invalidate();
				return true;
			}
		}
		return false;
	}

	public void opGen() {
		opCancel();
	}

	public void opCmd(int type) {
		// OK applies the filter the same way as the generate button, unless setKind just did.
		if (type == CMD_OK && !m_bkindapplied) {
			doLayer();
		}
		m_bkindapplied = false;
	}

	/**
	 * There is no per-gesture state to clear, so cancel always reports the event as handled.
	 */
	public boolean opCancel() {
		resetVar();
		return true;
	}

	public void opDraw(DibCanvas canvas) {
		for (int i = 0; i < OpDark.BUTTON_NUM; i++) {
			OpButton button = m_buttons[i];
			button.drawCanvas(canvas);
		}
	}
}
