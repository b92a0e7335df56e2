/*
 * Applies colour adjustments (grayscale, black-and-white, inversion, RGB shift) to a layer's
 * bitmap inside a region by delegating to LayerDib, passing the layer's dirty tracking, then
 * rebuilds the layer icon so the thumbnail matches; each returns false only for a null layer.
 */
package com.sylelix.drawing.paint.common.dib;

public class LayerAdjust
{
	
	
	
	public static boolean doGray(LayerPtr layer, DibRgn rgn)
	{
		if (layer == null) return false;
		
		LayerDib.doGray(layer.getDib(), rgn, layer.getDirty());
		layer.rebuildIcon();
		
		return true;
	}
	public static boolean doBW(LayerPtr layer, DibRgn rgn)
	{
		if (layer == null) return false;
		
		LayerDib.doBW(layer.getDib(), rgn, layer.getDirty());
		layer.rebuildIcon();
		
		return true;
	}
	public static boolean doInvert(LayerPtr layer, DibRgn rgn)
	{
		if (layer == null) return false;

		LayerDib.doInvert(layer.getDib(), rgn, layer.getDirty());
		layer.rebuildIcon();
		
		return true;
	}
	public static boolean doRgb(LayerPtr layer, int r, int g, int b, DibRgn rgn)
	{
		if (layer == null) return false;

		LayerDib.doRgbAdjust(layer.getDib(), r, g, b, rgn, layer.getDirty());
		layer.rebuildIcon();
		
		return true;
	}
	
}
