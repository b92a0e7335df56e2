/*
 * Fills a layer using one of eight fill modes. doLayer wraps its arguments in a FillOp, clamping
 * the merge tolerance and pressure, and doDraw dispatches on the type. Each mode writes pixels
 * through layer.fillPixel with the region and records the affected rectangle in fo.rcrange, which
 * doLayer copies out on success. The flood modes rely on LayerTool.floodStart to produce rcdirty
 * and the per-pixel infoval mask, and call floodEnd when finished. The gradient-colour modes
 * render an Android LinearGradient into a temporary DibPtr and copy it onto the layer through
 * drawDib.
 */
package com.sylelix.drawing.paint.common.dib;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

//LayerFill逻辑绘图功能
//系统把层填充分成了8种方式
public class LayerFill {
	/*
	 * 填充方式
	 */
	public static final int FILLTYPE_WHOLE = 0; // 整体填充
	public static final int FILLTYPE_FLOOD = 1; // 洪水填充
	public static final int FILLTYPE_FLOODCOLOR = 2; // 洪水填充颜色
	public static final int FILLTYPE_FLOODALPHA = 3; // 洪水填充渐变透明
	public static final int FILLTYPE_WARDCOLOR = 4; // 渐变填充颜色
	public static final int FILLTYPE_WARDALPHA = 5; // 渐变填充透明
	public static final int FILLTYPE_CIRCLECOLOR = 6; // 环形填充颜色
	public static final int FILLTYPE_CIRCLEALPHA = 7; // 环形填充透明

        //将渐变变成了bitmap，然后按maks或者flood的层进行划分区域，然后填充bitmap，将颜色和透明度填充到数组
	public static boolean drawDib(FillOp fo, DibPtr res, LayerTool.FloodData fl) { // 如果fl非空则按图块对结果转换
		// Without fl, the copy area is the layer bounds intersected with the region. With fl, it
		// is the flood's dirty rectangle, and only pixels whose infoval entry is 1 are copied.
		if (res == null)
			return false;

		LayerPtr layer = fo.layer;
		DibRgn rgn = fo.rgn;
		int x0, y0, fillw, fillh;
		if (fl != null) { // 按图块对结果转换
			x0 = fl.rcdirty.left;
			y0 = fl.rcdirty.top;
			fillw = fl.rcdirty.right - fl.rcdirty.left;
			fillh = fl.rcdirty.bottom - fl.rcdirty.top;
		} else {
			DibRect rc = DibRect
					.create(0, 0, layer.getWidth(), layer.getHeight());
			if (!DibRect.doIntersect(rc, rgn))
				return false;
			x0 = rc.left;
			y0 = rc.top;
			fillw = rc.right - rc.left;
			fillh = rc.bottom - rc.top;
		}

		// An empty area, in either width or height, means there is nothing to copy, and this is
		// reported as failure.
		if (fillw == 0 || fillh == 0)
			return false;
		DibMemory m = new DibMemory(res);
		DibColor color = DibColor.create();
		for (int y = 0; y < fillh; y++) {
			for (int x = 0; x < fillw; x++) {
				int dx = x0 + x;
				int dy = y0 + y;
				if (fl != null // 只对图块结果进行填充
						&& fl.infoval[fl.layerwidth * dy + dx] != 1)//指定每一个点是否进行填色
					continue;
				color.make(m.getPixel(dx, dy, true));
				// The gradient pixel's 0..255 alpha becomes fillPixel's 0..1 scale; for example,
				// 102 gives 0.4.
				float a = color.a / 255.0f;
				layer.fillPixel(dx, dy, color.r, color.g, color.b, a, rgn);
			}
		}
		// m is disposed here after the copy, but res stays owned by the caller, which disposes it
		// after drawDib returns.
		m.dispose();
		return true;
	}

	// 根据渐变起点, 方向生成临时渐变Dib
	public static DibPtr genWardDib(FillOp fo) {
		LayerPtr layer = fo.layer;
		DibPtr res = DibPtr.create(layer.getWidth(), layer.getHeight());
		DibCanvas canvas = new DibCanvas(res);
		int cl1 = DibColor.createSystem(fo.clr0.r, fo.clr0.g, fo.clr0.b, 255);
		// Both end colours are fully opaque. Transparency comes only from the paint alpha below,
		// so the whole gradient shares one alpha.
		int cl2 = DibColor.createSystem(fo.clr1.r, fo.clr1.g, fo.clr1.b, 255);
		// The gradient runs from the start point along the drag vector (dx, dy). CLAMP extends the
		// end colours past either end, so the full-layer rectangle is covered.
		Shader s = new LinearGradient(fo.x, fo.y, fo.x + fo.dx, fo.y + fo.dy,
				cl1, cl2, Shader.TileMode.CLAMP);
		DibRect rc = DibRect.create(0, 0, layer.getWidth(), layer.getHeight());
		Paint pt = canvas.getPaint();
		Canvas c = canvas.getCanvas();
		// For example, pressure 0.5 and alpha 0.8 give 0.4, which becomes a paint alpha of 102.
		float alpha = fo.pressure * fo.alpha;
		pt.setShader(s);
		pt.setAlpha((int) (alpha * 255.0f));
		c.drawRect(rc.toSystem(), pt);
		canvas.dispose();
		return res;
	}

	private static boolean doWhole(FillOp fo) {//对单个层进行整体填充
		// A null rectangle means the layer and region leave nothing to fill. Otherwise the same
		// rectangle becomes the reported affected range.
		DibRect rc = fo.layer.validRectWithRgn(false, fo.rgn);
		if (rc == null)
			return false;
		fo.rcrange.make(rc);
		float alpha = fo.pressure * fo.alpha;
		int left = fo.rcrange.left;
		int right = fo.rcrange.right;
		int top = fo.rcrange.top;
		int bottom = fo.rcrange.bottom;
		LayerPtr layer = fo.layer;
		DibRgn rgn = fo.rgn;
		int x, y;
		for (y = top; y < bottom; y++) {
			for (x = left; x < right; x++) {
				fo.layer.fillPixel(x, y, fo.clr0.r, fo.clr0.g, fo.clr0.b,
						alpha, rgn);
			}
		}
		return true;
	}

	private static boolean doFlood(FillOp fo, int x, int y) {
		// A start point outside the layer cannot seed a flood, so the fill fails without touching
		// anything.
		if (!fo.layer.isPixelIn(x, y))
			return false;
		LayerTool.FloodData fd = new LayerTool.FloodData(true);
		fd.kind = LayerTool.FLOOD_FILLCOLOR;
		fd.layer = fo.layer;
		fd.rgn = fo.rgn;
		fd.delta = fo.delta;
		fd.x = x;
		fd.y = y;
		fd.fillcolor = fo.clr0;
		fd.alpha = fo.alpha;
		fd.pressure = fo.pressure;
		LayerTool.floodStart(fd);

		// The dirty rectangle is copied out before floodEnd is called, so the reported range does
		// not depend on what floodEnd does to fd.
		fo.rcrange.make(fd.rcdirty);

		LayerTool.floodEnd(fd);

		return true;
	}

	public static boolean doFloodColor(FillOp fo, int x, int y) {
		if (!fo.layer.isPixelIn(x, y))
			return false;
		LayerTool.FloodData fd = new LayerTool.FloodData(true);
		fd.kind = LayerTool.FLOOD_FILLFLOODWARD;
		fd.layer = fo.layer;
		fd.rgn = fo.rgn;
		fd.x = x;
		fd.y = y;
		fd.delta = fo.delta;
		fd.fillcolor = fo.clr0;
		fd.alpha = fo.alpha;
		fd.pressure = fo.pressure;
		// The gradient length sets the flood's radius; for example, a drag of (3, 4) gives 5.
		fd.radius = (float) Math.sqrt((float) (fo.dx * fo.dx + fo.dy * fo.dy));
		LayerTool.floodStart(fd);

		// An empty dirty rectangle means the flood reached no pixel, so no gradient image is
		// built.
		if (!fd.rcdirty.isZero()) {
			DibPtr res = genWardDib(fo);
			if (res != null) {
				// Passing fd restricts the copy to the flooded pixels marked in infoval.
				drawDib(fo, res, fd);
				res.dispose();
			}
		}

		fo.rcrange.make(fd.rcdirty);

		LayerTool.floodEnd(fd);

		return true;
	}

	public static boolean doFloodAlpha(FillOp fo, int x, int y) {
		if (!fo.layer.isPixelIn(x, y))
			return false;
		LayerTool.LinearData ld = LayerTool.linearStart(x, y, fo.dx, fo.dy);// 注意
																			// ：这个函数能够任意两点之间运算
		if (ld == null)
			return false;
		float press = fo.pressure;
		// Pressure is folded into this local alpha, while fd.alpha keeps the unscaled value.
		float alpha = fo.alpha * press;

		LayerTool.FloodData fd = new LayerTool.FloodData(true);
		fd.kind = LayerTool.FLOOD_FILLFLOODWARD;
		fd.layer = fo.layer;
		fd.rgn = fo.rgn;
		fd.x = x;
		fd.y = y;
		fd.delta = fo.delta;
		fd.fillcolor = fo.clr0;
		fd.alpha = fo.alpha;
		fd.pressure = press;
		fd.radius = (float) Math.sqrt((float) (fo.dx * fo.dx + fo.dy * fo.dy));
		LayerTool.floodStart(fd);

		int left = fd.rcdirty.left;
		int right = fd.rcdirty.right;
		int top = fd.rcdirty.top;
		int bottom = fd.rcdirty.bottom;

		LayerPtr layer = fo.layer;
		DibRgn rgn = fo.rgn;

		int y2, x2;
		for (y2 = top; y2 < bottom; y2++) {
			for (x2 = left; x2 < right; x2++) {
				// 关键代码
				if (fd.infoval[fd.layerwidth * y2 + x2] == 1) {
					LayerTool.linearStep(ld, x2, y2);
					float alpha2 = alpha * ld.wardscale;
					if (DibMath.EQUAL_F(ld.wardscale, 0))
						continue;
					layer.fillPixel(x2, y2, fo.clr0.r, fo.clr0.g, fo.clr0.b,
							alpha2, rgn);
				}
			}
		}

		LayerTool.linearEnd(ld);
		fo.rcrange.make(fd.rcdirty);
		LayerTool.floodEnd(fd);
		return true;
	}

	public static boolean doWardColor(FillOp fo, int x, int y) {
		if (!fo.layer.isPixelIn(x, y))
			return false;
		DibPtr res = genWardDib(fo);
		if (res != null) {
			drawDib(fo, res, null);
			res.dispose();
		}

		// Gradient fills cover the entire layer, so the whole layer is reported as affected.
		fo.rcrange.make(0, 0, fo.layer.width, fo.layer.height);

		return true;
	}

	public static boolean doWardAlpha(FillOp fo, int x, int y) {
		if (!fo.layer.isPixelIn(x, y))
			return false;

		int width = fo.layer.width;
		int height = fo.layer.height;
		LayerTool.LinearData ld = LayerTool.linearStart(x, y, fo.dx, fo.dy);// 注意
																			// ：这个函数能够任意两点之间运算
		if (ld == null)
			return false;

		float alpha = fo.pressure * fo.alpha;
		LayerPtr layer = fo.layer;
		DibRgn rgn = fo.rgn;
		int y2, x2;
		// Every layer pixel inside the region gets the start colour, with alpha scaled by its
		// wardscale from linearStep.
		for (y2 = 0; y2 < height; y2++) {
			for (x2 = 0; x2 < width; x2++) {
				if (!DibRgn.isPixelIn(rgn, x2, y2))
					continue;
				LayerTool.linearStep(ld, x2, y2);
				float alpha2 = alpha * ld.wardscale;
				if (DibMath.EQUAL_F(ld.wardscale, 0))
					continue;
				layer.fillPixel(x2, y2, fo.clr0.r, fo.clr0.g, fo.clr0.b,
						alpha2, rgn);
			}
		}

		LayerTool.linearEnd(ld);
		fo.rcrange.make(0, 0, width, height);
		return true;
	}

	public static boolean doCircleColor(FillOp fo, int x, int y) {
		DibRect rc = fo.layer.validRectWithRgn(false, fo.rgn);
		if (rc == null)
			return false;
		fo.rcrange.make(rc);
		float alpha = fo.pressure * fo.alpha;
		int left = fo.rcrange.left;
		int right = fo.rcrange.right;
		int top = fo.rcrange.top;
		int bottom = fo.rcrange.bottom;
		LayerPtr layer = fo.layer;
		DibRgn rgn = fo.rgn;

		// A zero component of the drag vector is replaced by the distance from the centre to the
		// right or bottom edge. This changes fo.dx and fo.dy themselves.
		if (fo.dx == 0)
			fo.dx = layer.getWidth() - x;
		if (fo.dy == 0)
			fo.dy = layer.getHeight() - y;
		// The radius is at least 1, so the division below never divides by zero.
		double radius = Math.max(Math.sqrt(fo.dx * fo.dx + fo.dy * fo.dy), 1);
		int x2, y2;
		for (y2 = top; y2 < bottom; y2++) {
			for (x2 = left; x2 < right; x2++) {
				if (!DibRgn.isPixelIn(rgn, x2, y2))
					continue;
				int dx = x2 - x;
				int dy = y2 - y;
				double len = Math.sqrt(dx * dx + dy * dy);
				if (len > radius)
					continue;
				// The square root makes the fade slower near the centre. For example, radius 10
				// and distance 5 give sqrt(0.5), about 0.707, so the colour is 70.7% of the way
				// from clr1 toward clr0. The centre pixel is clr0 and the rim is clr1.
				float percent = (float) (1.0 - len / radius);
				percent = (float) Math.sqrt(percent);
				int r = (int) (fo.clr1.r + (fo.clr0.r - fo.clr1.r) * percent);
				int g = (int) (fo.clr1.g + (fo.clr0.g - fo.clr1.g) * percent);
				int b = (int) (fo.clr1.b + (fo.clr0.b - fo.clr1.b) * percent);
				fo.layer.fillPixel(x2, y2, r, g, b, alpha, rgn);
			}
		}
		return true;
	}
	public static boolean doCircleAlpha(FillOp fo, int x, int y) {
		DibRect rc = fo.layer.validRectWithRgn(false, fo.rgn);
		if (rc == null)
			return false;
		fo.rcrange.make(rc);
		float alpha = fo.pressure * fo.alpha;
		int left = fo.rcrange.left;
		int right = fo.rcrange.right;
		int top = fo.rcrange.top;
		int bottom = fo.rcrange.bottom;
		LayerPtr layer = fo.layer;
		DibRgn rgn = fo.rgn;

		if (fo.dx == 0)
			fo.dx = layer.getWidth() - x;
		if (fo.dy == 0)
			fo.dy = layer.getHeight() - y;
		double radius = Math.max(Math.sqrt(fo.dx * fo.dx + fo.dy * fo.dy), 1);
		int x2, y2;
		for (y2 = top; y2 < bottom; y2++) {
			for (x2 = left; x2 < right; x2++) {
				if (!DibRgn.isPixelIn(rgn, x2, y2))
					continue;
				int dx = x2 - x;
				int dy = y2 - y;
				double len = Math.sqrt(dx * dx + dy * dy);
				if (len > radius)
					continue;
				// This uses the same radial falloff as doCircleColor, but applied to alpha with
				// the colour fixed at clr0, so the fill fades to transparent at the rim. Pixels
				// beyond the radius are left untouched.
				float percent = (float) (1.0 - len / radius);
				percent = (float) Math.sqrt(percent);
				float alpha2 = percent * alpha;
				int r = fo.clr0.r;
				int g = fo.clr0.g;
				int b = fo.clr0.b;
				fo.layer.fillPixel(x2, y2, r, g, b, alpha2, rgn);
			}
		}
		return true;
	}

	private static boolean doDraw(FillOp fo, int x, int y) {
		boolean success = false;
		switch (fo.type) {
		case FILLTYPE_WHOLE: // 整体填充
			success = doWhole(fo);
			break;
		case FILLTYPE_FLOOD: // 洪水填充
			success = doFlood(fo, x, y);
			break;
		case FILLTYPE_FLOODCOLOR: // 洪水填充颜色
			success = doFloodColor(fo, x, y);
			break;
		case FILLTYPE_FLOODALPHA: // 洪水填充渐变透明
			success = doFloodAlpha(fo, x, y);
			break;
		case FILLTYPE_WARDCOLOR: // 渐变填充颜色
			success = doWardColor(fo, x, y);
			break;
		case FILLTYPE_WARDALPHA: // 渐变填充透明
			success = doWardAlpha(fo, x, y);
			break;
		case FILLTYPE_CIRCLECOLOR: // 环形填充颜色
			success = doCircleColor(fo, x, y);
			break;
		case FILLTYPE_CIRCLEALPHA: // 环形填充透明
			success = doCircleAlpha(fo, x, y);
			break;
		// An unknown fill type leaves success false, so doLayer reports failure.
		default:
			break;
		}
		return success;
	}

	public static boolean doLayer(LayerPtr layer, int filltype, int x0, int y0,
			int x1, int y1, float delta, DibColor bg, DibColor fg, float alpha,
			float pressure, DibRgn rgn, DibRect rcrange) {
		// The caller's range is reset first, so it reads empty when any step fails.
		if (rcrange != null)
			rcrange.make();
		if (layer == null)
			return false;
		// bg becomes the start colour clr0 and fg the end colour clr1. The second point is turned
		// into a drag vector from the first.
		FillOp fo = new FillOp(filltype, layer, bg, fg, alpha, pressure, rgn,
				x0, y0, x1 - x0, y1 - y0, delta);
		if (!doDraw(fo, fo.x, fo.y))
			return false;
		if (rcrange != null) // 获得影响区域范围
			rcrange.make(fo.rcrange);
		return true;
	}

	public static class FillOp {
		public int type; // 填充类型
		public LayerPtr layer; // 由于所有逻辑运算,都归于一个目标层
		public float alpha; // 此区域透明度
		public DibRgn rgn; // 此区域用于作用的整体
		public int x; // 当前X坐标
		public int y; // 当前Y坐标
		/**
		 * dx and dy form the drag vector from (x, y); the circle modes may overwrite them when
		 * they are 0.
		 */
		public int dx; // 当前范围
		public int dy;
		public int delta; // 当前洪水算法合并 范围值
		public float pressure; // 笔触压力
		public float minpressure; // 最小笔触压力
		public DibRect rcrange; // 此区域影响范围
		DibColor clr0; // 当前渐变起始颜色
		DibColor clr1; // 当前渐变结束颜色

		public FillOp(int _type, LayerPtr _layer, DibColor _clr0,
				DibColor _clr1, float _alpha, float _pressure, DibRgn _rgn,
				int _x, int _y, int _dx, int _dy, float _delta) {
			type = _type;
			layer = _layer;
			// clr0 and clr1 are built from the passed colours by DibColor.create.
			clr0 = DibColor.create(_clr0);
			clr1 = DibColor.create(_clr1);
			alpha = _alpha;
			rgn = _rgn;
			x = _x;
			y = _y;
			dx = _dx;
			dy = _dy;
			// The 0..1 tolerance is scaled and clamped to 0..255. For example, 0.3 gives 76.5,
			// which truncates to 76.
			delta = (int) (_delta * 255); // 合并色范围值（0-255）
			delta = Math.min(Math.max(delta, 0), 255);
			minpressure = 0; // 最小笔触压力设为0
			rcrange = DibRect.create();
			pressure = _pressure; // 压力0-1范围
			// Pressure is clamped into minpressure..1, so with minpressure 0 a pressure of 1.4
			// becomes 1 and -0.2 becomes 0.
			pressure = Math.min(Math.max(pressure, minpressure), 1);

		}
	}

}
