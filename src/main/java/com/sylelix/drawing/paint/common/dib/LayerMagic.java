/*
 * Magic-wand selection: flood-fills from (x, y) with a tolerance and turns the filled pixels into
 * a region. Gives null for a null layer, an outside point, or a fill that fails or finds nothing.
 */
package com.sylelix.drawing.paint.common.dib;

public class LayerMagic {

	public static DibRgn doLayer(LayerPtr layer, int x, int y, float fit) {

		DibRgn rgn = null;
		if (layer == null) {
			return null;
		}
		if (!layer.isPixelIn(x, y)) {
			return null;
		}
		if (layer.isBlank()) {
			return RgnShape.createRect(0, 0, layer.getWidth(), layer.getHeight());
		}
		LayerTool.FloodData data = new LayerTool.FloodData(true);
		data.kind = LayerTool.FLOOD_MAGIC;
		data.layer = layer;
		data.rgn = null;
		// fit 0.5 gives delta 127.
		data.delta = (int) (255.0f * fit);
		data.x = x;
		data.y = y;
		if (!LayerTool.floodStart(data)) {
			LayerTool.floodEnd(data);
			return rgn;
		}
		if (!data.bfind) {
			LayerTool.floodEnd(data);
			return rgn;
		}
		// stackhead 0 selects the whole layer rectangle instead of importing infoval.
		if (data.stackhead == 0) {
			rgn = RgnShape.createRect(0, 0, data.layerwidth, data.layerheight);
		} else {
			rgn = RgnOp.importData(data.infoval, data.layerwidth, data.layerheight);
		}

		LayerTool.floodEnd(data);
		return rgn;
	}
}
