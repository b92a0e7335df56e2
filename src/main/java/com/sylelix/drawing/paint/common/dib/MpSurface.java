/*
 * Paints single brush dabs onto an attached layer and samples the average colour under a round
 * area. attachLayer, and optionally attachRgn, a colour, textures, eraser mode and kind, must be
 * set before drawDab or getColor; drawDab returns false without a layer, while getColor calls the
 * layer directly and so needs one attached. drawDab builds an elliptical, hardness-shaped coverage
 * per pixel, scales it by optional gray and RGB tiled textures, then writes or clears through
 * PenFlip and reports the touched rectangle. getColor averages pixels with a fixed soft falloff.
 */
package com.sylelix.drawing.paint.common.dib;

// 绘制的最基本单位为点(dab), 目标表面(图层, rgn), 颜色(rgb), 笔刷形状(alpha), 其他(opaque, hardness)

public class MpSurface {
	public MpSurface() {
	}

	public void dispose() {
		m_layer = null;
		m_rgn = null;
	}

	/**
	 * flip is kept and passed unchanged to every PenFlip write.
	 */
	public void attachLayer(LayerPtr layer, int flip) {
		m_layer = layer;
		m_flip = flip;
	}

	public void attachRgn(DibRgn rgn) {
		m_rgn = rgn;
	}

	public void setColor(float r, float g, float b) {
		m_color_r = r;
		m_color_g = g;
		m_color_b = b;
	}

	public void setTexRgb(DibMemory tex) {
		m_texrgb = tex;
	}

	public DibMemory getTexRgb() {
		return m_texrgb;
	}

	public void setTexGray(DibMemory tex) {
		m_texgray = tex;
	}

	public DibMemory getTexGray() {
		return m_texgray;
	}

	public void setRubber(boolean bEnable) {
		m_brubber = bEnable;
	}

	public boolean isRubber() {
		return m_brubber;
	}

	public void setKind(int ikind) {
		m_kind = ikind;
	}

	public int getKind() {
		return m_kind;
	}

	// 绘制一个点(dab), x, y, radius, r, g, b, opaque, hardness是必须参数
	// ------------
	// opaque, hardness, aspect, angle, alpha: 笔刷边缘混合;
	public boolean drawDab(MpRand rand, float o_x, float o_y, float radius,
			float o_r, float o_g, float o_b, float opaque, float hardness,
			float alpha, float aspect, float angle, DibRect rectPaint) {
		DibColor bg_color = DibColor.create();

		// The no-argument make() runs before the early returns below, so it happens even when
		// nothing is drawn.
		if (rectPaint != null)
			rectPaint.make();

		if (m_layer == null)
			return false;

		double state_angle_rad;
		int rectXLeft;
		int rectYTop;
		int rectXRight;
		int rectYBottom;
		int tx, ty;

		float r = o_r, g = o_g, b = o_b;
		int c_iterpolation = 0;
		DibMemory tex = m_texrgb;
		int tex_width = 0, tex_height = 0;
		if (tex != null) {
			c_iterpolation = 1;
			tex_width = tex.getWidth();
			tex_height = tex.getHeight();
		} else if (m_kind == 1) {
			// Kind 1 without an RGB texture raises each channel to at least a quarter of the
			// surface colour: with m_color_r 0.8 and o_r 0.1, r becomes 0.2.
			r = Math.max(m_color_r / 4.0f, r);
			g = Math.max(m_color_g / 4.0f, g);
			b = Math.max(m_color_b / 4.0f, b);
		}
		int c_iterpolation_gray = 0;
		DibMemory tex_gray = m_texgray;
		int kgray_max_x = 0, kgray_max_y = 0;
		if (tex_gray != null) {
			c_iterpolation_gray = 1;
			kgray_max_x = tex_gray.getWidth();
			kgray_max_y = tex_gray.getHeight();
		}
		boolean rubber = m_brubber;

		// Aspect below 1 is lifted to 1, so the dab can only narrow along its rotated axis, never
		// widen.
		aspect = Math.max(aspect, 1.0f);
		alpha = MpTool.mp_clamp(alpha, 0.0f, 1.0f);

		bg_color.r = DibMath.FTOB(r);
		bg_color.g = DibMath.FTOB(g);
		bg_color.b = DibMath.FTOB(b);
		// Alpha starts at 255, so without a gray texture the per-pixel alpha factor stays 1.
		bg_color.a = 255;

		// 内部设置
		opaque = MpTool.mp_clamp(opaque, 0.0f, 1.0f);
		hardness = MpTool.mp_clamp(hardness, 0.0f, 1.0f);

		if (opaque == 0.0f)
			return false;
		if (radius < 0.1f)
			return false; // don't draw point with zero radius
		// Returning here also keeps rr / hardness below from dividing by zero.
		if (hardness == 0.0f)
			return false;

		float dab_radius = radius + 1; // Safety margin for the border

		// Calculate the rectangle containing the possibly modified dab
		// Coordinates are rounded to nearest pixel centers
		state_angle_rad = angle / 360 * 2 * DibMath.PAI;

		float radius_square_inv = 1 / (radius * radius);
		float cs = (float) Math.cos(state_angle_rad);
		float sn = (float) Math.sin(state_angle_rad);

		double xd = o_x - dab_radius;
		int xx = (int) Math.floor(xd);
		double yd = o_y - dab_radius;
		int yy = (int) Math.floor(yd);
		int xxe = (int) Math.ceil(o_x + dab_radius);
		int yye = (int) Math.ceil(o_y + dab_radius);

		// Only the left and top bounds are clamped; the right and bottom bounds are not limited
		// here.
		if (xx < 0)
			xx = 0;
		if (yy < 0)
			yy = 0;
		for (ty = yy; ty <= yye; ty++) {
			float dy = ty + 0.5f - o_y;
			for (tx = xx; tx <= xxe; tx++) {
				float dx = tx + 0.5f - o_x;

				if (DibRgn.isPixelIn(m_rgn, tx, ty) == false)
					continue;

				// Each pixel centre offset is rotated by the angle, and one axis is multiplied by
				// aspect, so rr <= 1 describes an ellipse of radius along one axis and radius /
				// aspect along the other.
				float yyr = (dy * cs - dx * sn) * aspect;
				float xxr = (dy * sn + dx * cs);
				float rr = (yyr * yyr + xxr * xxr) * radius_square_inv;

				// 有效范围
				float pixel_dab_opaque;
				if (rr > 1.0f)
					continue;

				// 边缘
				if (hardness < 1.0f) {
					// Both branches meet at rr == hardness and reach 0 at rr == 1; with hardness
					// 0.8, rr 0.4 gives 0.4 + 1 - 0.5 = 0.9, and rr 0.9 gives 4 * 0.1 = 0.4.
					if (rr < hardness)
						pixel_dab_opaque = (rr + 1.0f - rr / hardness);
					else
						pixel_dab_opaque = (hardness / (1.0f - hardness))
								* (1.0f - rr);
					pixel_dab_opaque *= opaque;
				} else {
					pixel_dab_opaque = opaque;
				}

				// 效果(灰度纹理, 颜色纹理)
				if (tex_gray != null) {
					int kx = Math.abs(tx) % kgray_max_x;
					int ky = Math.abs(ty) % kgray_max_y;
					bg_color.a = tex_gray.getPixel(kx, ky, c_iterpolation_gray == 1) & 0xff;
				}
				if (tex != null) {
					int _color;
					int kx = Math.abs(tx) % tex_width;
					int ky = Math.abs(ty) % tex_height;
					_color = tex.getPixel(kx, ky, c_iterpolation == 1);
					// make(_color) overwrites alpha as well, so the gray-texture alpha is saved
					// and restored around it.
					int alpha0 = bg_color.a;
					bg_color.make(_color);
					bg_color.a = alpha0;
				}

				// 画笔效果(alpha)
				float c = pixel_dab_opaque * alpha * bg_color.a / 255.0f;

				// 值设置
				if (rubber)
					PenFlip.clearPixel(m_layer, tx, ty, c, m_rgn, false,
							m_flip);
				else
					PenFlip.setPixel(m_layer, tx, ty, bg_color.r, bg_color.g,
							bg_color.b, c, m_rgn, false, m_flip);
			}
		}

		// 矩形框
		if (rectPaint != null) {
			// The rectangle uses the unclamped floor values, so it can start at a negative
			// coordinate; with o_x 10 and radius 3 it spans 6 to 14.
			xx = (int) Math.floor(xd);
			yy = (int) Math.floor(yd);
			rectXLeft = xx;
			rectYTop = yy;
			rectXRight = rectXLeft + (int) Math.ceil(dab_radius * 2);
			rectYBottom = rectYTop + (int) Math.ceil(dab_radius * 2);

			rectPaint.make(rectXLeft, rectYTop, rectXRight, rectYBottom);
			m_layer.validDirty(rectPaint);
		}

		// Returns true even if the region excluded every pixel.
		return true;
	}

	public boolean getColor(MpRand rand, float o_x, float o_y, float radius,
			MpTool.mp_rgba rgb_color) {
		// A float layer makes the default and fallback alpha 0; any other layer reports alpha 1.
		boolean layer_valid_rgba = m_layer.isFloat();
		int iKind = getKind();
		if (radius < 1.0f)
			radius = 1.0f;
		rgb_color.r = 0.0f;
		rgb_color.g = 0.0f;
		rgb_color.b = 0.0f;
		if (layer_valid_rgba)
			rgb_color.a = 0.0f;
		else
			rgb_color.a = 1.0f;

		float color_r = 0.0f;
		float color_g = 0.0f;
		float color_b = 0.0f;
		float color_a = 0.0f;
		float sum_weight = 0.0f;
		float dab_radius = radius + 1; // Safety margin for the border
		float radius_square_inv = 1 / (radius * radius);
		int xx = (int) Math.floor(o_x - dab_radius);
		int yy = (int) Math.floor(o_y - dab_radius);
		int xxe = (int) Math.ceil(o_x + dab_radius);
		int yye = (int) Math.ceil(o_y + dab_radius);
		int ty, tx;

		if (xx < 0)
			xx = 0;
		if (yy < 0)
			yy = 0;

		int num_samples = 0;

		float r = 1;
		float g = 1;
		float b = 1;
		float a = 1;

		for (ty = yy; ty <= yye; ty++) {
			float dy = ty + 0.5f - o_y;
			float dyy = dy * dy;
			for (tx = xx; tx <= xxe; tx++) {
				float dx = tx + 0.5f - o_x;
				float rr = (dx * dx + dyy) * radius_square_inv;
				float weight;

				if (rr > 1.0f)
					continue;

				// Uses the same falloff as drawDab with hardness fixed at 0.5: weight 1 at the
				// centre, 0.5 at rr 0.5 and 0 at rr 1.
				if (rr < 0.5f)
					weight = (rr + 1.0f - rr / 0.5f) * 1.0f;
				else
					weight = (0.5f / (1.0f - 0.5f)) * (1.0f - rr) * 1.0f;

				if (m_layer.getPixel(tx, ty) == false)
					continue;

				DibColor pixel = m_layer.getClrBuf();

				if (pixel.a != 0) {
					r = pixel.r / 255.0f;
					g = pixel.g / 255.0f;
					b = pixel.b / 255.0f;
				} else {
					// 透明像素: 在当前颜色附近取随机色
					if (iKind == 1) {
						r = (rand.rand_float() + m_color_r) / 2.0f;
						g = (rand.rand_float() + m_color_g) / 2.0f;
						b = (rand.rand_float() + m_color_b) / 2.0f;
					}
				}
				// Alpha still comes from the pixel, so a transparent pixel adds colour weight but
				// 0 alpha.
				a = pixel.a / 255.0f;

				sum_weight += weight;
				color_r += weight * r;
				color_g += weight * g;
				color_b += weight * b;
				color_a += weight * a;
				num_samples++;
			}
		}
		// With no samples the output keeps the black defaults set above.
		if (num_samples == 0)
			return false;

		// Weights can sum to 0 when every sample lies exactly on rr == 1, so the division is
		// skipped.
		if (sum_weight > 0) {
			color_r /= sum_weight;
			color_g /= sum_weight;
			color_b /= sum_weight;
			color_a /= sum_weight;
		}

		// On a float layer an averaged alpha of 0.01 or less is reported as fully transparent
		// black.
		if (layer_valid_rgba) {
			if (color_a > 0.01f) {
				rgb_color.r = color_r;
				rgb_color.g = color_g;
				rgb_color.b = color_b;
				rgb_color.a = color_a;
			} else {
				rgb_color.r = 0.0f;
				rgb_color.g = 0.0f;
				rgb_color.b = 0.0f;
				rgb_color.a = 0.0f;
			}
		} else {
			// Let fully transparent pixels have a color too.
			rgb_color.r = color_r;
			rgb_color.g = color_g;
			rgb_color.b = color_b;
		}
		rgb_color.r = MpTool.mp_clamp(rgb_color.r, 0.0f, 1.0f);
		rgb_color.g = MpTool.mp_clamp(rgb_color.g, 0.0f, 1.0f);
		rgb_color.b = MpTool.mp_clamp(rgb_color.b, 0.0f, 1.0f);
		rgb_color.a = MpTool.mp_clamp(rgb_color.a, 0.0f, 1.0f);
		return true;
	}

	private LayerPtr m_layer;
	private DibRgn m_rgn;
	private float m_color_r = 1.0f, m_color_g = 1.0f, m_color_b = 1.0f;
	private DibMemory m_texrgb;
	private DibMemory m_texgray;
	private boolean m_brubber;
	private int m_kind;
	private int m_flip;

}
