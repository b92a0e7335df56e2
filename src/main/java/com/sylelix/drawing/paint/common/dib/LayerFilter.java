/*
 * Runs one of four fixed 3x3 convolution kernels over a layer's bitmap through LayerDib.doMatrix,
 * limited to the given region and the layer's dirty rectangle. The result is passed to dup with
 * the layer's own bitmap and then disposed, and the layer's icon is rebuilt.
 */
package com.sylelix.drawing.paint.common.dib;

public class LayerFilter {
	public static final int FILTERTYPE_BLUR = 7;
	public static final int FILTERTYPE_SHARPEN = 9;
	public static final int FILTERTYPE_SMOOTHBOX = 10;
	public static final int FILTERTYPE_SMOOTHGAUESS = 11;

	/**
	 * Returns false for a null layer, for a type other than the four constants (dibTemp stays
	 * null), or when doMatrix returns null; true only after the icon is rebuilt.
	 */
	public static boolean doLayer(LayerPtr layer, int type, DibRgn rgn) {

		DibMemory dibTemp;
		if (layer == null) {
			return false;
		}

		dibTemp = null;

		DibMemory dib = layer.getDib();
		DibRect rcDirty = layer.getDirty();

		switch (type) {
		case FILTERTYPE_BLUR:
			float[] fBlur = {
			0.05f, 0.15f, 0.05f, 0.15f, 0.20f, 0.15f, 0.05f, 0.15f, 0.05f, };
			dibTemp = LayerDib.doMatrix(dib, fBlur, 3, 3, 1.0f, rgn, rcDirty);
			break;

		case FILTERTYPE_SHARPEN:
			// The centre 5 minus the four neighbours gives a sum of 1, so flat areas are
			// unchanged.
			float[] fSharpen = { 0, -1, 0, -1, 5, -1, 0, -1, 0 };
			dibTemp = LayerDib.doMatrix(dib, fSharpen, 3, 3, 1.0f, rgn, rcDirty);
			break;

		case FILTERTYPE_SMOOTHBOX:
			float[] fSmoothBox = { 1, 1, 1, 1, 1, 1, 1, 1, 1 };
			// Nine equal weights times 1/9 sum to 1, giving a plain 3x3 average.
			dibTemp = LayerDib.doMatrix(dib, fSmoothBox, 3, 3, 1 / 9.0f, rgn, rcDirty);
			break;

		case FILTERTYPE_SMOOTHGAUESS:
			float[] fSmoothGaues = { 1, 2, 1, 2, 4, 2, 1, 2, 1, };
			// The weights sum to 16, which the 1/16 scale cancels.
			dibTemp = LayerDib.doMatrix(dib, fSmoothGaues, 3, 3, 1 / 16.0f, rgn, rcDirty);
			break;
		}

		if(dibTemp == null)
		{
			return false;
		}
		dibTemp.dup(dib);
		dibTemp.dispose();

		layer.rebuildIcon();
		return true;
	}
}
