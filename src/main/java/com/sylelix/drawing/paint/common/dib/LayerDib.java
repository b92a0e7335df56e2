/*
 * Applies in-place colour filters (grayscale, per-channel percentage adjustment, two-level black
 * and white, inversion) and a convolution filter to a DibMemory's pixel array. Every method first
 * clips the paint rectangle against the image size and the region through DibRect.doIntersect. It
 * then walks only that clipped rectangle row by row and still tests each pixel with
 * DibRgn.isPixelIn, so the region's own shape is respected. The in-place filters return false on
 * null input or no overlap. doMatrix writes into a new DibMemory built from the source and returns
 * that instead.
 */
package com.sylelix.drawing.paint.common.dib;

//LayerDib为基本绘图
public class LayerDib {

	public static boolean doGray(DibMemory dibres, DibRgn rgn,
			DibRect rcpaint) {
		if (dibres == null)
			return false;
		int layerwidth = dibres.getWidth();
		int layerheight = dibres.getHeight();

		// rcclip starts empty and is filled by doIntersect; the loops below must use it rather
		// than rcpaint, or they would index outside the image or the region's bounds.
		DibRect rcclip = DibRect.create();
		if(!DibRect.doIntersect(rcclip, layerwidth,layerheight, rcpaint,rgn))//如果rcpaint与rgn有重合区域，则返回rcclip
		{
			return false;
		}
		int left = rcclip.left;
		int right = rcclip.right;
		int top = rcclip.top;
		int bottom = rcclip.bottom;

		int[] ptexture = dibres.getPixels();
		DibColor color = DibEnv.getColorBuf();

		for (int y = top; y < bottom; y++) {
			// getOffset gives the array index of the row's first clipped pixel; off then advances
			// with x, so each row costs one offset lookup.
			int off = dibres.getOffset(left, y, true);
			for (int x = left; x < right; x++, off++) {
				if (!DibRgn.isPixelIn(rgn, x, y))
					continue;

				// color is a buffer from DibEnv that is reused for every pixel, so it is reloaded
				// from the array before each use and written back through toSystem.
				color.make(ptexture[off]);
				int val = color.grayValue();
				color.r = val;
				color.g = val;
				color.b = val;
				ptexture[off] = color.toSystem();
			}
		}
		return true;
	}

	/*
	 * 色彩调整
	 */
	public static boolean doRgbAdjust(DibMemory dibres, int rdelta, int gdelta,
			int bdelta, DibRgn rgn, DibRect rcpaint) {
		if (dibres == null)
			return false;
		int layerwidth = dibres.getWidth();
		int layerheight = dibres.getHeight();

		// Clipping works as in doGray; a false result means no pixel lies in both the image and
		// the region, so nothing is changed.
		DibRect rcclip = DibRect.create();
		if (!DibRect.doIntersect(rcclip, layerwidth,layerheight, rcpaint,rgn))
			return false;
		int left = rcclip.left;
		int right = rcclip.right;
		int top = rcclip.top;
		int bottom = rcclip.bottom;

		int[] ptexture = dibres.getPixels();
		DibColor color = DibEnv.getColorBuf();

		int len;
		for (int y = top; y < bottom; y++) {
			int off = dibres.getOffset(left, y, true);
			for (int x = left; x < right; x++, off++) {
				if (!DibRgn.isPixelIn(rgn, x, y)) {
					continue;
				}
				// Each delta is a signed percentage of the channel's current value, with integer
				// division truncating toward zero. For example, 200 with +20 gives 240 and 200
				// with +50 gives 300, which clamps to 255. A value of 100 with -30 gives 70. A
				// zero delta leaves that channel untouched.
				color.make(ptexture[off]);
				if (bdelta != 0) {
					len = color.b;
					color.b = (len + (bdelta > 0 ? (len * bdelta / 100)
							: (len * bdelta / 100)));
					color.b = Math.min(Math.max(color.b, 0), 255);
				}
				if (gdelta != 0) {
					len = color.g;
					color.g = (len + (gdelta > 0 ? (len * gdelta / 100)
							: (len * gdelta / 100)));
					color.g = Math.min(Math.max(color.g, 0), 255);
				}
				if (rdelta != 0) {
					len = color.r;
					color.r = (len + (rdelta > 0 ? (len * rdelta / 100)
							: (len * rdelta / 100)));
					color.r = Math.min(Math.max(color.r, 0), 255);
				}
				ptexture[off] = color.toSystem();
			}
		}
		return true;
	}

	public static boolean doBW(DibMemory dibres, DibRgn rgn, DibRect rcpaint) {
		if (dibres == null)
			return false;
		int layerwidth = dibres.getWidth();
		int layerheight = dibres.getHeight();

		DibRect rcclip = DibRect.create();
		if (!DibRect.doIntersect(rcclip,  layerwidth,layerheight, rcpaint,
						rgn))
			return false;
		int left = rcclip.left;
		int right = rcclip.right;
		int top = rcclip.top;
		int bottom = rcclip.bottom;

		int[] ptexture = dibres.getPixels();
		DibColor color = DibEnv.getColorBuf();

		// maxr and minr start at the opposite extremes, so the first pixel in the region sets both
		// of them.
		int maxr = 0;
		int minr = 255;

		int off, y, x;
		// The first pass only measures the lightest and darkest gray values in the region, because
		// the threshold depends on every pixel before any pixel can be changed.
		for (y = top; y < bottom; y++) {
			off = dibres.getOffset(left, y, true);
			for (x = left; x < right; x++, off++) {
				if (!DibRgn.isPixelIn(rgn, x, y))
					continue;
				color.make(ptexture[off]);
				int val = color.grayValue();
				if (val > maxr)
					maxr = val;
				if (val < minr)
					minr = val;
			}
		}
		// Each half is taken before adding, so the sum stays within 0..255. For example, max 200
		// and min 51 gives 100 + 25 = 125; gray values below 125 become black and the rest become
		// white.
		int thresh = maxr / 2 + minr / 2;
		for (y = top; y < bottom; y++) {
			off = dibres.getOffset(left, y, true);
			for (x = left; x < right; x++, off++) {
				if (!DibRgn.isPixelIn(rgn, x, y))
					continue;
				color.make(ptexture[off]);
				int val = color.grayValue();
				if (val < thresh) {
					color.r = 0;
					color.g = 0;
					color.b = 0;
				} else {
					color.r = 255;
					color.g = 255;
					color.b = 255;
				}
				ptexture[off] = color.toSystem();
			}
		}
		return true;
	}

	public static boolean doInvert(DibMemory dibres, DibRgn rgn,
			DibRect rcpaint) {
		if (dibres == null)
			return false;
		int layerwidth = dibres.getWidth();
		int layerheight = dibres.getHeight();

		DibRect rcclip = DibRect.create();
		if (!DibRect.doIntersect(rcclip, layerwidth,layerheight, rcpaint,
						rgn))
			return false;
		int left = rcclip.left;
		int right = rcclip.right;
		int top = rcclip.top;
		int bottom = rcclip.bottom;

		int[] ptexture = dibres.getPixels();
		DibColor color = DibEnv.getColorBuf();

		int off, y, x;
		for (y = top; y < bottom; y++) {
			off = dibres.getOffset(left, y, true);
			for (x = left; x < right; x++, off++) {
				if (!DibRgn.isPixelIn(rgn, x, y))
					continue;
				color.make(ptexture[off]);
				// Each channel is mirrored within 0..255, so applying the method twice gives back
				// the starting colour values.
				color.r = 255 - color.r;
				color.g = 255 - color.g;
				color.b = 255 - color.b;
				ptexture[off] = color.toSystem();
			}
		}
		return true;
	}

	public static DibMemory doMatrix(DibMemory dibres, float[] kernel,
			int kwidth, int kheight, float factor, DibRgn rgn,
			DibRect rcpaint) {
		if (dibres == null)
			return null;
		int layerwidth = dibres.getWidth();
		int layerheight = dibres.getHeight();

		// Results go to this second image while neighbours are always read from dibres. Pixels
		// already filtered therefore never feed into the sums for later pixels.
		DibMemory dibmp = new DibMemory(dibres);

		// Kernel bounds are symmetric offsets around the centre pixel. For a 3x3 kernel they are
		// -1..1 on each axis, and rckernel spans 3x3 once it is moved to (x, y).
		int dx0 = -kwidth / 2, dx1 = kwidth / 2;
		int dy0 = -kheight / 2, dy1 = kheight / 2;
		DibRect rckernel = DibRect.create(dx0, dy0, dx1 + 1, dy1 + 1);

		DibRect rcclip = DibRect.create();
		if (!DibRect.doIntersect(rcclip, layerwidth,layerheight, rcpaint,
						rgn))
			return dibres;
		int left = rcclip.left;
		int right = rcclip.right;
		int top = rcclip.top;
		int bottom = rcclip.bottom;

		int[] psrc = dibres.getPixels();
		int[] pdst = dibmp.getPixels();
		float[] rgb = new float[3];

		DibRect rcmatrix = DibRect.create();
		DibColor color = DibColor.create();

		int y, x, ix, iy, off, off2, dstoff, srcoff;
		for (y = top; y < bottom; y++) {
			off = dibres.getOffset(left, y, true);
			dstoff = dibmp.getOffset(left, y, true);
			for (x = left; x < right; x++, off++, dstoff++) {
				if (!DibRgn.isPixelIn(rgn, x, y))
					continue;
				rgb[0] = 0.0f;
				rgb[1] = 0.0f;
				rgb[2] = 0.0f;
				rcmatrix.make(rckernel);
				rcmatrix.offset(x, y);
				// When the whole kernel window lies inside the clip rectangle, no bounds checks
				// are needed. The fast path walks the source rows directly, stepping off2 by
				// layerwidth for each kernel row.
				if (DibRect.isInclude(rcclip, rcmatrix)) {
					off2 = dibres.getOffset(x + dx0, y + dy0, true);
					for (iy = dy0; iy <= dy1; iy++, off2 += layerwidth) {
						for (ix = dx0, srcoff = off2; ix <= dx1; ix++, srcoff++) {
							color.make(psrc[srcoff]);
							// Weights are read row by row. The index (iy + dy1) * kwidth + ix +
							// dx1 maps offset (-1, -1) to 0 and (1, 1) to 2 * 3 + 2 = 8 in a 3x3
							// kernel.
							rgb[0] += color.r
									* kernel[(iy + dy1) * kwidth + ix + dx1];
							rgb[1] += color.g
									* kernel[(iy + dy1) * kwidth + ix + dx1];
							rgb[2] += color.b
									* kernel[(iy + dy1) * kwidth + ix + dx1];
						}
					}
				} else {
					// Near the clip edges each neighbour is checked against the image separately,
					// which is slower but keeps every read inside the array.
					for (iy = dy0; iy <= dy1; iy++) {
						for (ix = dx0; ix <= dx1; ix++) {
							int xoff = ix + x;
							int yoff = iy + y;
							// 核超出图像时用当前像素代替
							srcoff = dibres.isPixelIn(xoff, yoff) ? dibres
									.getOffset(xoff, yoff, true) : off;
							color.make(psrc[srcoff]);
							rgb[0] += color.r
									* kernel[(iy + dy1) * kwidth + ix + dx1];
							rgb[1] += color.g
									* kernel[(iy + dy1) * kwidth + ix + dx1];
							rgb[2] += color.b
									* kernel[(iy + dy1) * kwidth + ix + dx1];
						}
					}
				}
				// The weighted sums are scaled by factor, clamped to 0..255, and later truncated
				// by the int cast. For example, 1.0 / 9 on a box kernel averages the nine pixels.
				for (int i = 0; i < 3; i++) {
					rgb[i] *= factor;
					if (rgb[i] > 255.0f)
						rgb[i] = 255.0f;
					else if (rgb[i] < 0.0f)
						rgb[i] = 0.0f;
				}
				// Loading the destination pixel first means only r, g and b are replaced, and
				// color's other fields, such as alpha, come from the copy.
				color.make(pdst[dstoff]);
				color.r = (int) rgb[0];
				color.g = (int) rgb[1];
				color.b = (int) rgb[2];
				pdst[dstoff] = color.toSystem();
			}
		}

		return dibmp;
	}

}
