/*
 * Keeps one paint layer as a full-size pixel buffer (dib), a small sampled thumbnail (icon) and a
 * dirty rectangle bounding the layer's content. A fixed layer (bfloat false) is opaque and its
 * dirty rectangle covers the whole layer; a floating layer is transparent and its dirty rectangle
 * is grown as pixels are written. Most coordinate writers blend or overwrite into dib, or into the
 * cached dibpixels array for the offset variants, and then call setIcon and setDirty so the
 * thumbnail and the bounds stay in step with the pixels. Reads and writes return their color
 * through the shared clr_buf, so the next call on the same layer overwrites what a caller
 * received. Static helpers composite other layers, memories and flat colors into a layer, create
 * and zoom layers, and save or load them in two stream layouts.
 */
package com.sylelix.drawing.paint.common.dib;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class LayerPtr {
	/**
	 * True for a floating (transparent) layer, false for a fixed (opaque) one; nearly every method
	 * branches on it.
	 */
	public boolean bfloat;
	/**
	 * Layer size in pixels; when the constructor is given an existing dib, these come from the dib
	 * and the passed w and h are ignored.
	 */
	public int width;
	public int height;
	public DibMemory dib;
	/**
	 * Thumbnail size; a zero in either dimension disables the icon, and rebuildIcon then only
	 * refreshes dibpixels.
	 */
	public int iconwidth;
	public int iconheight;
	public DibMemory icon;
	/**
	 * Layer pixels per icon pixel, computed only when the icon is first allocated and left at 1.0
	 * while there is no icon.
	 */
	public float scalewidth;
	public float scaleheight;
	/**
	 * Content bounds: the full layer for fixed layers, the union of written pixels for floating
	 * ones.
	 */
	public DibRect dirtyrc;
	/**
	 * Array taken from dib.getPixels() by rebuildInner; the offset-based methods index it
	 * directly, so it must be refreshed whenever dib is replaced.
	 */
	public int[] dibpixels;
	/**
	 * Shared scratch color; getters return it and pixel writers reuse it, so a returned value is
	 * only valid until the next call.
	 */
	public DibColor clr_buf;
	/**
	 * Scratch rectangle handed back by validRectWithRgn.
	 */
	public DibRect rc_buf;

	public LayerPtr(boolean float_, DibMemory dib_, int w, int h, int iw, int ih, DibRect rc) {
		bfloat = float_;
		width = w;
		height = h;
		iconwidth = iw;
		iconheight = ih;
		scalewidth = 1.0f;
		scaleheight = 1.0f;
		dib = null;
		icon = null;
		dibpixels = null;
		dirtyrc = null;

		// With no buffer supplied, a floating layer starts fully transparent black and a fixed one
		// opaque white.
		if (dib_ == null) {
			if (bfloat) {
				dib = new DibMemory(width, height, DibColor.create(0, 0, 0, 0));
			} else {
				dib = new DibMemory(width, height, DibColor.create(255, 255, 255, 255));
			}
		} else {
			dib = dib_;
			width = dib.getWidth();
			height = dib.getHeight();
		}

		// A floating layer takes a copy of the caller's rectangle as its initial bounds; a fixed
		// layer always starts with its full extent.
		if (bfloat) {
			dirtyrc = DibRect.create(rc);
		} else {
			dirtyrc = DibRect.create(0, 0, width, height);
		}

		clr_buf = new DibColor();
		rc_buf = new DibRect();

		// Must run last: it needs dib, width and height set, and it also caches dibpixels for the
		// offset methods.
		rebuildIcon();
	}

	/**
	 * Releases both buffers; afterwards isValid is false and most methods return early.
	 */
	public void dispose() {
		if (dib != null) {
			dib.dispose();
			dib = null;
		}

		if (icon != null) {
			icon.dispose();
			icon = null;
		}
	}

	public void report() {
		DibEnv.report("LayerPtr float=" + bfloat + " w=" + width + " h=" + height);
	}

	public boolean isValid() {
		return dib != null;
	}

	public boolean isFloat() {
		return bfloat;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Sum of the sizes DibMemory reports for the buffer and the icon; absent buffers add 0.
	 */
	public int getSize() {
		int out = 0;

		if (dib != null) {
			out += dib.getSize();
		}

		if (icon != null) {
			out += icon.getSize();
		}

		return out;
	}

	/**
	 * Fixed layer: blank only when every pixel equals opaque white, scanned until the first other
	 * pixel. Floating layer: judged only from the dirty rectangle, without reading pixels. A layer
	 * without a buffer is reported as not blank.
	 */
	public boolean isBlank() {
		boolean out = false;

		if (!isValid()) {
			return out;
		}

		if (!bfloat) {
			int clr = DibColor.createSystem(255, 255, 255, 255);
			int length_ = dib.getLength();
			int[] pixels_ = dib.getPixels();

			out = true;

			for (int i = 0; i < length_; i++) {
				if (pixels_[i] != clr) {
					out = false;
					break;
				}
			}
		} else {
			out = dirtyrc.isZero();
		}

		return out;
	}

	/**
	 * Adopts the given buffers by reference, without copying or rebuilding the icon, and re-caches
	 * dibpixels from the new buffer.
	 */
	public void backupLoad(DibMemory dib_, DibMemory icon_) {
		dib = dib_;
		icon = icon_;
		dibpixels = null;

		if (dib != null) {
			dibpixels = dib.getPixels();
		}
	}

	/**
	 * Disposes both buffers and drops the cached array, leaving the layer invalid until backupLoad
	 * supplies new ones.
	 */
	public void backupSave() {
		if (dib != null) {
			dib.dispose();
			dib = null;
		}

		if (icon != null) {
			icon.dispose();
			icon = null;
		}

		dibpixels = null;
	}

	public DibMemory getDib() {
		return dib;
	}

	public DibMemory getIcon() {
		return icon;
	}

	/**
	 * Re-caches the pixel array; call after anything that replaces dib.
	 */
	public void rebuildInner() {
		if (!isValid()) {
			return;
		}

		dibpixels = dib.getPixels();
	}

	/**
	 * Allocates the icon on first use and resamples the whole layer into it by nearest sampling.
	 * For an 800x600 layer with a 100x75 icon the scale is 8 in both axes, so icon pixel (3,2)
	 * reads layer pixel (24,16).
	 */
	public void rebuildIcon() {
		int ix, iy;
		float ax, ay;
		DibColor tmpC;

		rebuildInner();

		if (iconwidth == 0 || iconheight == 0) {
			return;
		}

		// The scale factors are fixed here, so they reflect the layer size at the moment the icon
		// was allocated.
		if (icon == null) {
			icon = new DibMemory(iconwidth, iconheight, DibColor.create(255, 255, 255, 255));
			scalewidth = (float) width / (float) iconwidth;
			scaleheight = (float) height / (float) iconheight;
		}

		// sample the layer at the icon's scale
		tmpC = DibColor.create();
		ay = 0.0f;
		for (iy = 0; iy < iconheight; iy++) {
			ax = 0.0f;
			for (ix = 0; ix < iconwidth; ix++) {
				tmpC.make(dib.getPixel((int) ax, (int) ay, false));
				setIconWithLocal(ix, iy, tmpC.r, tmpC.g, tmpC.b, tmpC.a);
				ax += scalewidth;
			}
			ay += scaleheight;
		}
	}

	/**
	 * Maps a layer-space pixel write onto the icon, composited over the checkerboard for floating
	 * layers. Past the sampling filter it always writes and returns true; it returns false when
	 * there is no icon or the pixel is filtered out.
	 */
	public boolean setIcon(int x, int y, int r, int g, int b, int a) {
		int ix, iy;
		boolean checker;
		int bgc;
		float alphac;
		int pixel;

		if (icon == null) {
			return false;
		}

		// Truncated scale; with a scale of 1 or less (layer no larger than the icon) every pixel
		// passes the filter.
		ix = (int) scalewidth;
		iy = (int) scaleheight;

		// only layer pixels that fall on an icon sample point update the icon
		if (ix > 1 && x % ix != 0) {
			return false;
		}

		if (iy > 1 && y % iy != 0) {
			return false;
		}

		ix = (int) (x / scalewidth);
		iy = (int) (y / scaleheight);
		checker = false;

		// Tiles alternate every 4 icon pixels between grey 192 and white 255, and the pixel is
		// blended over its tile by its alpha. For r=0 at a=128 over a 255 tile: 255 +
		// (0-255)*0.502 = 127.
		if (bfloat) {
			// 4x4 checkerboard background for transparent layers
			if ((iy / 4) % 2 == 0) {
				if ((ix / 4) % 2 == 0) {
					checker = true;
				}
			} else {
				if ((ix / 4) % 2 != 0) {
					checker = true;
				}
			}

			if (checker) {
				bgc = 192;
			} else {
				bgc = 255;
			}

			alphac = (float) a / 255.0f;
			pixel = DibColor.createSystem((int) (bgc + (r - bgc) * alphac), (int) (bgc + (g - bgc) * alphac),
					(int) (bgc + (b - bgc) * alphac), 255);
		} else {
			pixel = DibColor.createSystem(r, g, b, 255);
			checker = true;
		}

		if (bfloat || checker) {
			icon.setPixel(ix, iy, pixel, false);
			return true;
		}

		return false;
	}

	/**
	 * Same compositing as setIcon, but the coordinates are already icon pixels, so there is no
	 * sampling filter or scaling; rebuildIcon uses it for every icon pixel.
	 */
	public boolean setIconWithLocal(int ix, int iy, int r, int g, int b, int a) {
		boolean checker;
		int bgc;
		float alphac;
		int pixel;

		if (icon == null) {
			return false;
		}

		checker = false;

		if (bfloat) {
			// 4x4 checkerboard background for transparent layers
			if ((iy / 4) % 2 == 0) {
				if ((ix / 4) % 2 == 0) {
					checker = true;
				}
			} else {
				if ((ix / 4) % 2 != 0) {
					checker = true;
				}
			}

			if (checker) {
				bgc = 192;
			} else {
				bgc = 255;
			}

			alphac = (float) a / 255.0f;
			pixel = DibColor.createSystem((int) (bgc + (r - bgc) * alphac), (int) (bgc + (g - bgc) * alphac),
					(int) (bgc + (b - bgc) * alphac), 255);
		} else {
			pixel = DibColor.createSystem(r, g, b, 255);
			checker = true;
		}

		if (bfloat || checker) {
			icon.setPixel(ix, iy, pixel, false);
			return true;
		}

		return false;
	}

	public DibRect getDirty() {
		return dirtyrc;
	}

	/**
	 * False when the dirty rectangle is zero; the draw helpers skip a layer in that case.
	 */
	public boolean isDirty() {
		return !dirtyrc.isZero();
	}

	/**
	 * Recomputes the dirty rectangle from pixel content. Fixed layers simply get their full
	 * extent. Floating layers start from the full extent and pull in each edge past rows or
	 * columns where DibColor.isPartAlpha is false for every pixel.
	 */
	public void rebuildDirty() {
		int left;
		int top;
		int right;
		int bottom;
		int x;
		int y;
		boolean checker;

		if (!isValid()) {
			return;
		}

		dirtyrc.make(0, 0, width, height);

		if (!bfloat) {
			return;
		}

		// For a 100x100 layer whose only such pixel is (10,20): top stops at 20, bottom at 21,
		// left at 10, right at 11.
		left = dirtyrc.left;
		top = dirtyrc.top;
		right = dirtyrc.right;
		bottom = dirtyrc.bottom;

		if (left >= right) {
			return;
		}

		if (top >= bottom) {
			return;
		}

		// shrink each edge past rows/columns without any visible pixel
		while (top < bottom) {
			checker = false;

			for (x = left; x < right; x++) {
				if (DibColor.isPartAlpha(dib.getPixel(x, top, true))) {
					checker = true;
					break;
				}
			}

			if (checker) {
				break;
			}

			top++;
		}

		while (bottom - 1 >= top) {
			checker = false;

			for (x = left; x < right; x++) {
				if (DibColor.isPartAlpha(dib.getPixel(x, bottom - 1, true))) {
					checker = true;
					break;
				}
			}

			if (checker) {
				break;
			}

			bottom--;
		}

		while (left < right) {
			checker = false;

			for (y = top; y < bottom; y++) {
				if (DibColor.isPartAlpha(dib.getPixel(left, y, true))) {
					checker = true;
					break;
				}
			}

			if (checker) {
				break;
			}

			left++;
		}

		while (right - 1 >= left) {
			checker = false;

			for (y = top; y < bottom; y++) {
				if (DibColor.isPartAlpha(dib.getPixel(right - 1, y, true))) {
					checker = true;
					break;
				}
			}

			if (checker) {
				break;
			}

			right--;
		}

		replaceDirty(left, top, right, bottom);
	}

	/**
	 * Sets the dirty rectangle for floating layers only, and empties it when DibRect.doIntersect
	 * reports no overlap with the layer bounds.
	 */
	public void replaceDirty(int left, int top, int right, int bottom) {
		DibRect allrc;

		if (!bfloat) {
			return;
		}

		dirtyrc.make(left, top, right, bottom);
		allrc = DibRect.create(0, 0, width, height);

		if (!DibRect.doIntersect(dirtyrc, allrc)) {
			dirtyrc.make();
		}
	}

	/**
	 * Grows a floating layer's bounds by the union with one pixel; coordinates outside the layer
	 * are ignored, so off-layer writes never widen the bounds.
	 */
	public void setDirty(int x, int y) {
		DibRect onerc;

		if (!bfloat) {
			return;
		}

		if (x < 0 || x >= width) {
			return;
		}

		if (y < 0 || y >= height) {
			return;
		}

		onerc = DibRect.create(x, y, x + 1, y + 1);
		DibRect.doUnion(dirtyrc, onerc);
	}

	/**
	 * Unions a copy of the bounds with the given rectangle and commits it only if it overlaps the
	 * layer bounds; otherwise dirtyrc is left unchanged. Fixed layers are unaffected.
	 */
	public void setDirty(int x, int y, int w, int h) {
		DibRect last, curr;

		if (!bfloat) {
			return;
		}

		last = DibRect.create(dirtyrc);
		curr = DibRect.create(x, y, x + w, y + h);
		DibRect.doUnion(last, curr);

		curr.make(0, 0, width, height);
		if (DibRect.doIntersect(last, curr)) {
			dirtyrc.make(last);
		}
	}

	/**
	 * Narrows the caller's rectangle against this layer's bounds in place, emptying it when there
	 * is no overlap; draw helpers use it to report what actually changed.
	 */
	public void validDirty(DibRect rc) {
		if (rc == null) {
			return;
		}

		if (!DibRect.doIntersect(rc, dirtyrc)) {
			rc.make();
		}
	}

	/**
	 * Returns the shared rc_buf or null. With dirtymask, the bound passed to DibRect.doIntersect
	 * is the dirty rectangle; otherwise it is the layer size. Either way the region is combined
	 * with it.
	 */
	public DibRect validRectWithRgn(boolean dirtymask, DibRgn rgn) {
		rc_buf.make();

		if (dirtymask) {
			if (!DibRect.doIntersect(rc_buf, 0, 0, dirtyrc, rgn)) {
				return null;
			}
		} else {
			if (!DibRect.doIntersect(rc_buf, width, height, null, rgn)) {
				return null;
			}
		}

		return rc_buf;
	}

	/**
	 * Index into dibpixels for use by the offset methods; 0 when there is no buffer.
	 */
	public int getOffset(int x, int y) {
		if (!isValid()) {
			return 0;
		}
		return dib.getOffset(x, y, true);
	}

	/**
	 * Coverage at a pixel: 1.0 everywhere for fixed layers, 0.0 outside the layer, otherwise
	 * alpha/255 (128 gives about 0.502). The pixel's color is left in clr_buf.
	 */
	public float getMask(int x, int y) {
		int pixel;

		clr_buf.make();

		if (!bfloat) {
			return 1.0f;
		}

		if (!isPixelIn(x, y)) {
			return 0.0f;
		}

		pixel = dib.getPixel(x, y, true);
		clr_buf.make(pixel);

		return (float) clr_buf.a / 255.0f;
	}

	public boolean isPixelIn(int x, int y) {
		if (x < 0 || x >= width) {
			return false;
		}

		if (y < 0 || y >= height) {
			return false;
		}

		return true;
	}

	public DibColor getClrBuf() {
		return clr_buf;
	}

	/**
	 * Loads the pixel into clr_buf and returns false outside the layer; fixed layers report alpha
	 * 255 whatever the buffer holds.
	 */
	public boolean getPixel(int x, int y) {
		int pixel;

		clr_buf.make();

		if (!isPixelIn(x, y)) {
			return false;
		}

		pixel = dib.getPixel(x, y, true);
		clr_buf.make(pixel);
		if (!bfloat) {
			clr_buf.a = 255;
		}

		return true;
	}

	/**
	 * Outside the layer, clr_buf keeps the value its make() reset gave it. Pass clone=true to get
	 * an independent copy that survives the next call.
	 */
	public DibColor getColorPixel(int x, int y, boolean clone) {
		int pixel;

		clr_buf.make();

		if (isPixelIn(x, y)) {
			pixel = dib.getPixel(x, y, true);
			clr_buf.make(pixel);
			if (!bfloat) {
				clr_buf.a = 255;
			}
		}

		if (clone) {
			return DibColor.create(clr_buf);
		} else {
			return clr_buf;
		}
	}

	/**
	 * No bounds check: offset must come from getOffset and dibpixels must have been cached by
	 * rebuildInner.
	 */
	public void getOffsetPixel(int offset) {
		int pixel;

		pixel = dibpixels[offset];
		clr_buf.make(pixel);
		if (!bfloat) {
			clr_buf.a = 255;
		}
	}

	/**
	 * Overwrites a pixel in the cached array without blending and without updating icon or dirty
	 * bounds. Floating alpha is a*255, not clamped.
	 */
	public DibColor replaceInnerPixel0(int x, int y, int r, int g, int b, float a) {
		int offset;

		if (!isPixelIn(x, y)) {
			return null;
		}

		offset = getOffset(x, y);

		if (!bfloat) {
			clr_buf.r = r;
			clr_buf.g = g;
			clr_buf.b = b;
			clr_buf.a = 255;
		} else {
			clr_buf.r = r;
			clr_buf.g = g;
			clr_buf.b = b;
			clr_buf.a = (int) (a * 255.0f);
		}
		dibpixels[offset] = clr_buf.toSystem();

		return clr_buf;
	}

	/**
	 * Blends into the cached array like setPixel but leaves icon and dirty bounds untouched, so
	 * callers must rebuild them afterwards.
	 */
	public DibColor setInnerPixel(int x, int y, int r, int g, int b, float a) {
		int offset;
		int pixel;
		float _a, w;
		float ipaintin, factin, c3in;

		if (!isPixelIn(x, y)) {
			return null;
		}

		offset = getOffset(x, y);

		pixel = dibpixels[offset];
		clr_buf.make(pixel);
		if (!bfloat) {
			clr_buf.a = 255;
		}

		if (bfloat) {
			_a = (float) (clr_buf.a) / 255.0f;
		} else {
			_a = 1.0f;
		}

		// Fixed layer: linear interpolation toward the new color. With existing r=200, new r=100
		// and a=0.25, r becomes 200 + (100-200)*0.25 = 175.
		if (!bfloat) {
			clr_buf.r = (int) (clr_buf.r + (r - clr_buf.r) * a);
			clr_buf.g = (int) (clr_buf.g + (g - clr_buf.g) * a);
			clr_buf.b = (int) (clr_buf.b + (b - clr_buf.b) * a);
		} else {
			// "over" compositing onto a transparent layer
			w = _a + a - (_a * a);
			if (w != 0.0f) {
				ipaintin = _a / w;
				factin = a / w;
				c3in = 1.0f - a;

				clr_buf.r = (int) ((float) (clr_buf.r) * ipaintin * c3in + (float) r * factin);
				clr_buf.g = (int) ((float) (clr_buf.g) * ipaintin * c3in + (float) g * factin);
				clr_buf.b = (int) ((float) (clr_buf.b) * ipaintin * c3in + (float) b * factin);
				clr_buf.a = (int) (w * 255.0f);
			}
		}
		dibpixels[offset] = clr_buf.toSystem();

		return clr_buf;
	}

	/**
	 * Blends (r,g,b) into the pixel at coverage a (0..1) using the same rules as setInnerPixel,
	 * writes through dib, then updates the icon and dirty bounds. Returns false only for
	 * coordinates outside the layer.
	 */
	public boolean setPixel(int x, int y, int r, int g, int b, float a) {
		int pixel;
		float _a, w;
		float ipaintin, factin, c3in;

		if (!isPixelIn(x, y)) {
			return false;
		}

		pixel = dib.getPixel(x, y, true);
		clr_buf.make(pixel);
		if (!bfloat) {
			clr_buf.a = 255;
		}

		if (bfloat) {
			_a = (float) (clr_buf.a) / 255.0f;
		} else {
			_a = 1.0f;
		}

		if (!bfloat) {
			clr_buf.r = (int) (clr_buf.r + (r - clr_buf.r) * a);
			clr_buf.g = (int) (clr_buf.g + (g - clr_buf.g) * a);
			clr_buf.b = (int) (clr_buf.b + (b - clr_buf.b) * a);
		} else {
			w = _a + a - (_a * a);
			if (w != 0.0f) {
				ipaintin = _a / w;
				factin = a / w;
				c3in = 1.0f - a;

				clr_buf.r = (int) ((float) (clr_buf.r) * ipaintin * c3in + (float) r * factin);
				clr_buf.g = (int) ((float) (clr_buf.g) * ipaintin * c3in + (float) g * factin);
				clr_buf.b = (int) ((float) (clr_buf.b) * ipaintin * c3in + (float) b * factin);
				clr_buf.a = (int) (w * 255.0f);
			}
		}
		dib.setPixel(x, y, clr_buf.toSystem(), true);
		setIcon(x, y, clr_buf.r, clr_buf.g, clr_buf.b, clr_buf.a);
		setDirty(x, y);

		return true;
	}

	/**
	 * Offset version of setPixel: no bounds check, and offset must address the same pixel as x,y,
	 * because x,y drive the icon and dirty updates while offset drives the write.
	 */
	public void setOffsetPixel(int offset, int x, int y, int r, int g, int b, float a) {
		int pixel;
		float _a, w;
		float ipaintin, factin, c3in;

		pixel = dibpixels[offset];
		clr_buf.make(pixel);
		if (!bfloat) {
			clr_buf.a = 255;
		}

		if (bfloat) {
			_a = (float) (clr_buf.a) / 255.0f;
		} else {
			_a = 1.0f;
		}

		if (!bfloat) {
			clr_buf.r = (int) (clr_buf.r + (r - clr_buf.r) * a);
			clr_buf.g = (int) (clr_buf.g + (g - clr_buf.g) * a);
			clr_buf.b = (int) (clr_buf.b + (b - clr_buf.b) * a);
		} else {
			w = _a + a - (_a * a);
			if (w != 0.0f) {
				ipaintin = _a / w;
				factin = a / w;
				c3in = 1.0f - a;

				clr_buf.r = (int) ((float) (clr_buf.r) * ipaintin * c3in + (float) r * factin);
				clr_buf.g = (int) ((float) (clr_buf.g) * ipaintin * c3in + (float) g * factin);
				clr_buf.b = (int) ((float) (clr_buf.b) * ipaintin * c3in + (float) b * factin);
				clr_buf.a = (int) (w * 255.0f);
			}
		}
		dibpixels[offset] = clr_buf.toSystem();
		setIcon(x, y, clr_buf.r, clr_buf.g, clr_buf.b, clr_buf.a);
		setDirty(x, y);
	}

	/**
	 * Builds the paint color before blending: rgbtexture replaces r,g,b at (x,y) while keeping
	 * alpha 255, and alphatexture's low byte becomes the alpha. That alpha scales a; for a=0.8 and
	 * an alpha texel of 128 the blend uses 0.8*0.502 = 0.40.
	 */
	public void setPixelWithTexture(int x, int y, int r, int g, int b, float a, DibMemory rgbtexture, DibMemory alphatexture) {
		int clr;
		int alpha;

		if (!this.isPixelIn(x, y)) {
			return;
		}

		clr_buf.make(r, g, b, 255);

		if (rgbtexture != null) {
			clr = rgbtexture.getTexturePixel(x, y);
			alpha = clr_buf.a;
			clr_buf.make(clr);
			clr_buf.a = alpha;
		}

		if (alphatexture != null) {
			clr = alphatexture.getTexturePixel(x, y);
			clr_buf.a = clr & 0xff;
		}

		a = a * ((float) clr_buf.a / 255.0f);
		this.setPixel(x, y, clr_buf.r, clr_buf.g, clr_buf.b, a);
	}

	public void setOffsetPixelWithTexture(int offset, int x, int y, int r, int g, int b, float a, DibMemory rgbtexture, DibMemory alphatexture) {
		int clr;
		int alpha;

		// With no textures the arguments go straight through, skipping the color rebuild.
		if (rgbtexture == null & alphatexture == null) {
			this.setOffsetPixel(offset, x, y, r, g, b, a);
			return;
		}

		clr_buf.make(r, g, b, 255);

		if (rgbtexture != null) {
			clr = rgbtexture.getTexturePixel(x, y);
			alpha = clr_buf.a;
			clr_buf.make(clr);
			clr_buf.a = alpha;
		}

		if (alphatexture != null) {
			clr = alphatexture.getTexturePixel(x, y);
			clr_buf.a = clr & 0xff;
		}

		a = a * ((float) clr_buf.a / 255.0f);
		this.setOffsetPixel(offset, x, y, clr_buf.r, clr_buf.g, clr_buf.b, a);
	}

	/**
	 * Overwrites instead of blending. Fixed layers store alpha 255; floating layers store a*255
	 * clamped to 0..255, so a=1.2 gives 306 and is stored as 255.
	 */
	public boolean replacePixel(int x, int y, int r, int g, int b, float a) {
		if (!isPixelIn(x, y)) {
			return false;
		}

		if (!bfloat) {
			clr_buf.r = r;
			clr_buf.g = g;
			clr_buf.b = b;
			clr_buf.a = 255;
		} else {
			clr_buf.r = r;
			clr_buf.g = g;
			clr_buf.b = b;
			clr_buf.a = (int) (a * 255.0f);
			clr_buf.a = Math.min(Math.max(clr_buf.a, 0), 255);
		}

		dib.setPixel(x, y, clr_buf.toSystem(), true);
		setIcon(x, y, clr_buf.r, clr_buf.g, clr_buf.b, clr_buf.a);
		setDirty(x, y);

		return true;
	}

	/**
	 * Writes the color exactly as given, including its alpha, even on a fixed layer.
	 */
	public boolean replacePixel(int x, int y, DibColor dibclr) {
		if (!isPixelIn(x, y)) {
			return false;
		}

		if (dibclr == null) {
			return false;
		}

		dib.setPixel(x, y, dibclr.toSystem(), true);
		setIcon(x, y, dibclr.r, dibclr.g, dibclr.b, dibclr.a);
		setDirty(x, y);

		return true;
	}

	/**
	 * Offset version of replacePixel with no bounds check; it always returns true.
	 */
	public boolean replaceOffsetPixel(int offset, int x, int y, int r, int g, int b, float a) {
		if (!bfloat) {
			clr_buf.r = r;
			clr_buf.g = g;
			clr_buf.b = b;
			clr_buf.a = 255;
		} else {
			clr_buf.r = r;
			clr_buf.g = g;
			clr_buf.b = b;
			clr_buf.a = (int) (a * 255.0f);
			clr_buf.a = Math.min(Math.max(clr_buf.a, 0), 255);
		}

		dibpixels[offset] = clr_buf.toSystem();
		setIcon(x, y, clr_buf.r, clr_buf.g, clr_buf.b, clr_buf.a);
		setDirty(x, y);

		return true;
	}

	/**
	 * Erases by coverage a. Fixed layers move toward white (r=0 and a=0.5 gives 127). Floating
	 * layers lose a from their alpha: 0.6 minus 0.25 leaves (int)(0.35*255)=89. Once a reaches the
	 * current alpha, the pixel becomes transparent white. Pixels that are already fully
	 * transparent stay untouched.
	 */
	public boolean clearPixel(int x, int y, float a) {
		int pixel;
		float _a;

		if (!isPixelIn(x, y)) {
			return false;
		}

		pixel = dib.getPixel(x, y, true);
		clr_buf.make(pixel);
		if (!bfloat) {
			clr_buf.a = 255;
		}

		if (bfloat) {
			_a = (float) (clr_buf.a) / 255.0f;
		} else {
			_a = 1.0f;
		}

		if (!bfloat) {
			clr_buf.r = (int) (clr_buf.r + (255 - clr_buf.r) * a);
			clr_buf.g = (int) (clr_buf.g + (255 - clr_buf.g) * a);
			clr_buf.b = (int) (clr_buf.b + (255 - clr_buf.b) * a);
		} else {
			if (clr_buf.a != 0) {
				if (a < _a) {
					clr_buf.a = (int) ((_a - a) * 255.0f);
				} else {
					clr_buf.a = 0;
					clr_buf.r = 255;
					clr_buf.g = 255;
					clr_buf.b = 255;
				}
			}
		}
		dib.setPixel(x, y, clr_buf.toSystem(), true);
		setIcon(x, y, clr_buf.r, clr_buf.g, clr_buf.b, clr_buf.a);
		setDirty(x, y);

		return true;
	}

	/**
	 * Offset version of clearPixel; offset and x,y must name the same pixel, and no bounds check
	 * is made.
	 */
	public boolean clearOffsetPixel(int offset, int x, int y, float a) {
		int pixel;
		float _a;

		pixel = dibpixels[offset];
		clr_buf.make(pixel);
		if (!bfloat) {
			clr_buf.a = 255;
		}

		if (bfloat) {
			_a = (float) (clr_buf.a) / 255.0f;
		} else {
			_a = 1.0f;
		}

		if (!bfloat) {
			clr_buf.r = (int) (clr_buf.r + (255 - clr_buf.r) * a);
			clr_buf.g = (int) (clr_buf.g + (255 - clr_buf.g) * a);
			clr_buf.b = (int) (clr_buf.b + (255 - clr_buf.b) * a);
		} else {
			if (clr_buf.a != 0) {
				if (a < _a) {
					clr_buf.a = (int) ((_a - a) * 255.0f);
				} else {
					clr_buf.a = 0;
					clr_buf.r = 255;
					clr_buf.g = 255;
					clr_buf.b = 255;
				}
			}
		}
		dibpixels[offset] = clr_buf.toSystem();
		setIcon(x, y, clr_buf.r, clr_buf.g, clr_buf.b, clr_buf.a);
		setDirty(x, y);

		return true;
	}

	/**
	 * Without a region this is setPixel. With one, RgnBlt writes into dib and lists the pixels it
	 * touched in the tag buffer from DibEnv, and each listed pixel then updates the icon and dirty
	 * bounds.
	 */
	public boolean fillPixel(int x, int y, int r, int g, int b, float a, DibRgn rgn) {
		DibTag tg;
		boolean ret;
		int i;

		if (rgn == null) {
			ret = setPixel(x, y, r, g, b, a);
		} else {
			tg = DibEnv.getDTagBuf();
			ret = RgnBlt.bltFillPixel(rgn, dib, bfloat, x, y, r, g, b, a, tg);
			if (ret) {
				for (i = 0; i < tg.num; i++) {
					setIcon(tg.one[i].x, tg.one[i].y, tg.one[i].r, tg.one[i].g, tg.one[i].b, tg.one[i].a);
					setDirty(tg.one[i].x, tg.one[i].y);
				}
			}
		}
		return ret;
	}

	/**
	 * Fixed layers get the given color; on floating layers the color arguments are ignored and the
	 * pixel becomes transparent white.
	 */
	public boolean cutPixel(int x, int y, int r, int g, int b) {
		float a;

		if (!bfloat) {
			a = 255.0f;
		} else {
			a = 0.0f;
			r = 255;
			g = 255;
			b = 255;
		}

		return replacePixel(x, y, r, g, b, a);
	}

	/**
	 * Overwrites with the pasted color; fixed layers are forced fully opaque.
	 */
	public boolean pastePixel(int x, int y, int r, int g, int b, float a) {
		if (!bfloat) {
			a = 1.0f;
		}

		return replacePixel(x, y, r, g, b, a);
	}

	/**
	 * Copies this layer into anobj via DibMemory.dup and copies the dirty rectangle into anobj. It
	 * requires a matching kind, layer size and icon size, returns false on any mismatch, and
	 * returns true at once when both are the same object.
	 */
	public boolean dup(LayerPtr anobj) {
		if (!isValid()) {
			return false;
		}

		if (anobj == null) {
			return false;
		}

		if (this == anobj) {
			return true;
		}

		if (bfloat != anobj.bfloat) {
			return false;
		}

		if (width != anobj.width) {
			return false;
		}

		if (height != anobj.height) {
			return false;
		}

		if (iconwidth != anobj.iconwidth) {
			return false;
		}

		if (iconheight != anobj.iconheight) {
			return false;
		}

		if (dib != null) {
			dib.dup(anobj.dib);
		}

		if (icon != null) {
			icon.dup(anobj.icon);
		}

		anobj.dirtyrc.make(dirtyrc);

		return true;
	}

	/**
	 * Fixed layers fill with the opaque color. Floating layers ignore the color, become
	 * transparent white and get empty bounds. The icon is then resampled.
	 */
	public void clearWithColor(int r, int g, int b) {
		if (!isValid()) {
			return;
		}

		if (!bfloat) {
			clr_buf.make(r, g, b, 255);
		} else {
			clr_buf.make(255, 255, 255, 0);
			dirtyrc.make();
		}
		dib.fill(clr_buf);
		rebuildIcon();
	}

	public void clear() {
		if (!isValid()) {
			return;
		}

		clearWithColor(255, 255, 255);
	}

	/**
	 * Flipping moves content, so the icon is resampled and the dirty rectangle is recomputed from
	 * pixels.
	 */
	public void horFlip() {
		if (!isValid()) {
			return;
		}
		dib.horFlip();
		rebuildIcon();
		rebuildDirty();
	}

	public void verFlip() {
		if (!isValid()) {
			return;
		}
		dib.verFlip();
		rebuildIcon();
		rebuildDirty();
	}

	/**
	 * Both kinds fill opaque; a floating layer's bounds become the whole layer because every pixel
	 * now has content.
	 */
	public void fillWithColor(int r, int g, int b) {
		if (!isValid()) {
			return;
		}

		if (!bfloat) {
			clr_buf.make(r, g, b, 255);
		} else {
			clr_buf.make(r, g, b, 255);
			dirtyrc.make(0, 0, width, height);
		}
		dib.fill(clr_buf);
		rebuildIcon();
	}

	/**
	 * Draws the layer onto a DibPtr through a temporary canvas that is disposed afterwards; a
	 * layer with zero bounds is skipped.
	 */
	public static void drawToDib(LayerPtr layer, DibPtr out, float a) {
		DibCanvas canvas;

		if (layer == null || out == null) {
			return;
		}

		if (!layer.isDirty()) {
			return;
		}

		canvas = new DibCanvas(out);
		canvas.drawMemory(layer.dib, 0, 0, a, layer.bfloat, true);
		canvas.dispose();
	}

	public static void drawToCanvas(LayerPtr layer, DibCanvas canvas, float a) {
		if (layer == null || canvas == null) {
			return;
		}

		if (!layer.isDirty()) {
			return;
		}

		canvas.drawMemory(layer.dib, 0, 0, a, layer.bfloat, true);
	}

	/**
	 * As above, but drawMemory receives the given rectangle; a null rectangle draws nothing.
	 */
	public static void drawToCanvas(LayerPtr layer, DibCanvas canvas, DibRect dirty, float a) {
		if (layer == null || canvas == null) {
			return;
		}

		if (dirty == null) {
			return;
		}

		if (!layer.isDirty()) {
			return;
		}

		canvas.drawMemory(layer.dib, dirty, a, layer.bfloat, true);
	}

	/**
	 * Composites a region of inLayer (inw or inh of 0 means the full size) onto outLayer at
	 * (outx,outy), scaling each source alpha by a. The region is first cut down to inLayer's dirty
	 * rectangle, so empty areas are not visited. Destination pixels outside outLayer are dropped
	 * by setPixel.
	 */
	public static boolean drawWithLayer(LayerPtr outLayer, int outx, int outy, LayerPtr inLayer, int inx, int iny,
			int inw, int inh, float a, DibRgn mask, DibRect dirty) {
		int lft;
		int top;
		int rht;
		int btm;
		int iw;
		int ih;
		int i;
		int j;
		DibRect rc;
		DibRect rc2;
		int ox;
		int oy;
		int sx, sy;
		float alpha;
		int x, y;
		int w, h;

		if (dirty != null) {
			dirty.make();
		}

		if (outLayer == null || inLayer == null) {
			return false;
		}

		if (outLayer == inLayer) {
			return false;
		}

		iw = inw == 0 ? inLayer.width : inw;
		ih = inh == 0 ? inLayer.height : inh;
		rc = inLayer.getDirty();

		lft = inx;
		top = iny;
		rht = inx + iw;
		btm = iny + ih;
		rc2 = DibRect.create(lft, top, rht, btm);
		rc = DibRect.create(rc);

		if (!DibRect.doIntersect(rc, rc2)) {
			return false;
		}

		// Shift from the requested origin to the clipped origin. With inx=iny=0, source bounds
		// (10,20)-(30,40) and outx=100, outy=0: ox=10 and sx=110, so source column 10+i lands on
		// destination column 110+i.
		ox = rc.left - inx;
		oy = rc.top - iny;

		lft = rc.left;
		top = rc.top;
		rht = rc.right;
		btm = rc.bottom;
		iw = rht - lft;
		ih = btm - top;

		sx = outx + ox;
		sy = outy + oy;
		for (j = 0; j < ih; j++) {
			for (i = 0; i < iw; i++) {
				x = i + sx;
				y = j + sy;

				if (!DibRgn.isPixelIn(mask, x, y)) {
					continue;
				}

				if (!inLayer.getPixel(i + lft, j + top)) {
					continue;
				}

				// A source alpha of 128 at a=0.5 blends at about 0.25.
				alpha = inLayer.clr_buf.a / 255.0f * a;

				outLayer.setPixel(x, y, inLayer.clr_buf.r, inLayer.clr_buf.g, inLayer.clr_buf.b, alpha);
			}
		}

		// Reports the written rectangle, narrowed to outLayer's bounds.
		if (dirty != null) {
			x = sx;
			y = sy;
			w = iw;
			h = ih;
			dirty.make(x, y, x + w, y + h);
			outLayer.validDirty(dirty);
		}

		return true;
	}

	/**
	 * Copies a memory region into the layer at (outx,outy). The target area is clipped to the
	 * layer, to the mask and to the placement, and the source start moves with the clip. For
	 * example, with outx=-50, a memory 100 wide and inx=0, the clip starts at 0, ox=50 and sx=50,
	 * and 50 columns are copied.
	 */
	public static boolean drawWithMemory(LayerPtr out, int outx, int outy, DibMemory in, int inx, int iny, int inw,
			int inh, float a, DibRgn mask, DibRect dirty) {
		int w;
		int h;
		int iw;
		int ih;
		DibRect outrc;
		DibRect inrc;
		DibRect rc;
		int ox;
		int oy;
		int lft;
		int top;
		int rht;
		int btm;
		int sx;
		int sy;
		int x, y;
		int i, j;
		DibColor clr;

		if (dirty != null) {
			dirty.make();
		}

		if (out == null) {
			return false;
		}

		if (in == null) {
			return false;
		}

		w = inw == 0 ? in.getWidth() : inw;
		h = inh == 0 ? in.getHeight() : inh;

		outrc = DibRect.create(0, 0, out.width, out.height);
		if (!DibRect.doIntersect(outrc, mask)) {
			return false;
		}

		inrc = DibRect.create(outx, outy, w + outx, h + outy);
		rc = DibRect.create(outrc);
		if (!DibRect.doIntersect(rc, inrc)) {
			return false;
		}

		ox = rc.left - outx;
		oy = rc.top - outy;

		lft = rc.left;
		top = rc.top;
		rht = rc.right;
		btm = rc.bottom;
		iw = rht - lft;
		ih = btm - top;

		// clip the copied area to the source memory
		sx = inx + ox;
		sy = iny + oy;
		// Keeps the copy inside the source memory; no overlap makes a count 0 and the call returns
		// false.
		iw = Math.max(Math.min(iw, in.getWidth() - sx), 0);
		ih = Math.max(Math.min(ih, in.getHeight() - sy), 0);

		if (iw == 0 || ih == 0) {
			return false;
		}

		clr = DibColor.create();
		for (j = 0; j < ih; j++) {
			for (i = 0; i < iw; i++) {
				x = i + lft;
				y = j + top;

				if (!DibRgn.isPixelIn(mask, x, y)) {
					continue;
				}

				// Source alpha 0..255 times a is turned back into the 0..1 coverage that setPixel
				// expects.
				clr.make(in.getPixel(i + sx, j + sy, true));
				out.setPixel(x, y, clr.r, clr.g, clr.b, (clr.a * a) / 255.0f);
			}
		}

		if (dirty != null) {
			x = lft;
			y = top;
			w = iw;
			h = ih;
			dirty.make(x, y, x + w, y + h);
			out.validDirty(dirty);
		}

		return true;
	}

	/**
	 * Wraps the DibPtr in a temporary DibMemory, copies through drawWithMemory, and disposes the
	 * wrapper.
	 */
	public static boolean drawWithDib(LayerPtr out, int outx, int outy, DibPtr in, int inx, int iny, int inw, int inh,
			float a, DibRgn mask, DibRect dirty) {
		DibMemory memory;
		boolean out_;

		if (out == null) {
			return false;
		}

		if (in == null) {
			return false;
		}

		memory = new DibMemory(in);
		out_ = drawWithMemory(out, outx, outy, memory, inx, iny, inw, inh, a, mask, dirty);
		memory.dispose();

		return out_;
	}

	/**
	 * Blends a flat color at coverage a over the rectangle after clipping it to the layer, the
	 * mask and the given location. The reported dirty rectangle is narrowed to the layer's bounds.
	 */
	public static boolean drawWithColor(LayerPtr outLayer, int locx, int locy, int locw, int loch, int r, int g, int b,
			float a, DibRgn mask, DibRect dirty) {
		int iw;
		int ih;
		DibRect orc;
		DibRect lrc;
		int lft;
		int top;
		int rht;
		int btm;
		int j, i;
		int x, y;

		if (dirty != null) {
			dirty.make();
		}

		if (outLayer == null) {
			return false;
		}

		orc = DibRect.create(0, 0, outLayer.width, outLayer.height);
		if (!DibRect.doIntersect(orc, mask)) {
			return false;
		}

		lrc = DibRect.create(locx, locy, locx + locw, locy + loch);
		if (!DibRect.doIntersect(orc, lrc)) {
			return false;
		}

		lft = orc.left;
		top = orc.top;
		rht = orc.right;
		btm = orc.bottom;
		iw = rht - lft;
		ih = btm - top;
		if (iw == 0 || ih == 0) {
			return false;
		}

		for (j = 0; j < ih; j++) {
			for (i = 0; i < iw; i++) {
				x = i + lft;
				y = j + top;

				if (!DibRgn.isPixelIn(mask, x, y)) {
					continue;
				}

				outLayer.setPixel(x, y, r, g, b, a);
			}
		}

		if (dirty != null) {
			x = lft;
			y = top;
			iw = rht - lft;
			ih = btm - top;
			dirty.make(x, y, x + iw, y + ih);
			outLayer.validDirty(dirty);
		}

		return true;
	}

	/**
	 * Erases the masked area of the layer. Without a mask the whole layer is cleared through
	 * clearWithColor; with one, each masked pixel goes through cutPixel. The reported rectangle is
	 * the mask-clipped layer bounds.
	 */
	public static boolean cutWithColor(LayerPtr layer, int r, int g, int b, DibRgn mask, DibRect dirty) {
		DibRect rc;
		int i;
		int j;

		if (dirty != null) {
			dirty.make();
		}

		if (layer == null) {
			return false;
		}

		rc = DibRect.create(0, 0, layer.width, layer.height);
		if (!DibRect.doIntersect(rc, mask)) {
			return false;
		}

		if (mask == null) {
			layer.clearWithColor(r, g, b);
		} else {
			for (j = rc.top; j < rc.bottom; j++) {
				for (i = rc.left; i < rc.right; i++) {
					if (!DibRgn.isPixelIn(mask, i, j)) {
						continue;
					}
					layer.cutPixel(i, j, r, g, b);
				}
			}
		}

		if (dirty != null) {
			dirty.make(rc);
		}

		return true;
	}

	/**
	 * Copies in into out; returns false for null arguments, for a self-copy, or for any mismatch
	 * dup rejects.
	 */
	public static boolean dupWithLayer(LayerPtr out, LayerPtr in) {
		if (out == null || in == null) {
			return false;
		}

		if (out == in) {
			return false;
		}

		return in.dup(out);
	}

	/**
	 * Returns null for non-positive sizes; otherwise a new layer filled with the default
	 * background for its kind.
	 */
	public static LayerPtr create(boolean float_, int w, int h, int iw, int ih, DibRect dirtyrc) {
		if (w <= 0 || h <= 0) {
			return null;
		}
		return new LayerPtr(float_, null, w, h, iw, ih, dirtyrc);
	}

	public static LayerPtr createFix(int w, int h, int iw, int ih) {
		if (w <= 0 || h <= 0) {
			return null;
		}
		return new LayerPtr(false, null, w, h, iw, ih, null);
	}

	public static LayerPtr createFloat(int w, int h, int iw, int ih) {
		if (w <= 0 || h <= 0) {
			return null;
		}
		return new LayerPtr(true, null, w, h, iw, ih, null);
	}

	/**
	 * The pixel buffer is copied from anobj; the dirty rectangle is reused for floating layers and
	 * the icon is resampled from the copy.
	 */
	public static LayerPtr create(LayerPtr anobj) {
		DibMemory dib_;

		if (anobj == null) {
			return null;
		}

		dib_ = new DibMemory(anobj.dib);
		return new LayerPtr(anobj.bfloat, dib_, anobj.width, anobj.height, anobj.iconwidth, anobj.iconheight,
				anobj.dirtyrc);
	}

	/**
	 * Reads the layout save writes: float flag, buffer, four dirty-rectangle ints, then a type
	 * int. Only type 0 yields a layer. Any exception, a null buffer or another type returns null;
	 * the loop runs once and its break only ends that single pass. Size comes from the loaded
	 * buffer.
	 */
	public static LayerPtr load(DataInputStream ins, int iw, int ih) {
		LayerPtr out;
		boolean ret;
		boolean float_;
		DibMemory dib_;
		DibRect rc;
		int left;
		int top;
		int right;
		int bottom;
		int type_;

		out = null;
		ret = false;
		rc = DibRect.create();

		for (;;) {
			try {
				float_ = ins.readBoolean();
				dib_ = DibMemory.load(ins);

				if (dib_ == null) {
					break;
				}

				left = ins.readInt();
				top = ins.readInt();
				right = ins.readInt();
				bottom = ins.readInt();
				rc.left = left;
				rc.top = top;
				rc.right = right;
				rc.bottom = bottom;

				type_ = ins.readInt();
				if (type_ == 0) {
					out = new LayerPtr(float_, dib_, 0, 0, iw, ih, rc);
					ret = true;
				}

			} catch (Exception ex) {
			}
			break;
		}

		if (!ret) {
			if (out != null) {
				out.dispose();
				out = null;
			}
		}

		return out;
	}

	/**
	 * Reads the layout saveOs writes: an int flag (nonzero means floating), width, height, the
	 * buffer, and a rectangle only for floating layers. Fixed layers get bounds from the stored
	 * width and height, while the layer size still comes from the buffer. Errors return null.
	 */
	public static LayerPtr loadOs(DataInputStream ins, int iw, int ih) {
		LayerPtr out;
		boolean ret;
		boolean float_;
		DibMemory dib_;
		DibRect rc;
		int width_;
		int height_;

		out = null;
		ret = false;
		rc = DibRect.create();

		for (;;) {
			try {
				float_ = DibOs.readInt(ins) == 0 ? false : true;
				width_ = DibOs.readInt(ins);
				height_ = DibOs.readInt(ins);
				dib_ = DibOs.readDib(ins, float_);

				if (float_) {
					DibOs.readRect(ins, rc);
				} else {
					rc.make(0, 0, width_, height_);
				}

				out = new LayerPtr(float_, dib_, 0, 0, iw, ih, rc);
				ret = true;
			} catch (Exception ex) {
			}

			break;
		}

		if (!ret) {
			if (out != null) {
				out.dispose();
				out = null;
			}
		}

		return out;
	}

	/**
	 * Writes the layout load expects; the trailing 0 is the type load requires. Errors are
	 * swallowed and return false.
	 */
	public static boolean save(LayerPtr layer, DataOutputStream outs) {
		boolean out;

		if (layer == null) {
			return false;
		}

		out = false;
		for (;;) {
			try {
				outs.writeBoolean(layer.bfloat);
				DibMemory.save(layer.dib, true, outs);

				outs.writeInt(layer.dirtyrc.left);
				outs.writeInt(layer.dirtyrc.top);
				outs.writeInt(layer.dirtyrc.right);
				outs.writeInt(layer.dirtyrc.bottom);
				outs.writeInt(0);
				outs.flush();

				out = true;
			} catch (Exception ex) {
			}
			break;
		}

		return out;
	}

	/**
	 * Writes the layout loadOs expects; the dirty rectangle is written only for floating layers,
	 * matching what loadOs reads.
	 */
	public static boolean saveOs(LayerPtr layer, DataOutputStream outs) {
		boolean out;
		int c;

		if (layer == null) {
			return false;
		}

		out = false;
		for (;;) {
			try {
				c = layer.bfloat ? 1 : 0;
				DibOs.writeInt(outs, c);
				DibOs.writeInt(outs, layer.width);
				DibOs.writeInt(outs, layer.height);
				DibOs.writeDib(outs, layer.dib, layer.bfloat, true);
				if (layer.bfloat) {
					DibOs.writeRect(outs, layer.dirtyrc);
				}
				outs.flush();

				out = true;
			} catch (Exception ex) {
			}
			break;
		}

		return out;
	}

	/**
	 * Fills the buffer from the DibPtr, then resamples the icon and recomputes the bounds, because
	 * the content was replaced.
	 */
	public static void importDib(LayerPtr layer, DibPtr in) {
		if (layer == null) {
			return;
		}

		if (in == null) {
			return;
		}

		layer.getDib().fill(in);
		layer.rebuildIcon();
		layer.rebuildDirty();
	}

	public static DibPtr exportDib(LayerPtr layer) {
		if (layer == null) {
			return null;
		}

		return layer.getDib().exportDib();
	}

	public static void exportDib(LayerPtr layer, DibPtr out) {
		if (layer == null) {
			return;
		}

		if (out == null) {
			return;
		}

		layer.getDib().exportDib(out);
	}

	/**
	 * Builds a new layer of the same kind and icon size at w x h and lets DibMemory.zoom fill its
	 * buffer from the source. Its icon and bounds are then rebuilt. Non-positive sizes return
	 * null.
	 */
	public static LayerPtr zoom(LayerPtr layer, int w, int h) {
		LayerPtr out;

		if (layer == null) {
			return null;
		}

		if (layer.isFloat()) {
			out = createFloat(w, h, layer.iconwidth, layer.iconheight);
		} else {
			out = createFix(w, h, layer.iconwidth, layer.iconheight);
		}
		if (out == null) {
			return null;
		}

		DibMemory.zoom(out.dib, layer.dib);

		out.rebuildIcon();
		out.rebuildDirty();

		return out;
	}
}
