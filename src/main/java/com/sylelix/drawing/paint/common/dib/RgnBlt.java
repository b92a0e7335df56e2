/*
 * Packs anti-aliasing data for the border pixels of a region into long tags, draws lines, circles,
 * arcs and ellipses into a DibRgn as such tags, and later turns the tags into weighted pixels in a
 * DibMemory. The drawing methods fill the equip buffer from DibEnv, pack it with borderEquip,
 * store it through rgn.setTag and, when a BorderCal is given, pass each tagged point to it as
 * well. The blt methods unpack a tag with borderUnEquip and turn it into weights for setTagPixel.
 * WU tags hold sub-pixel offsets spread over a 2x2 block, ALPHA tags hold one weight, and XLINE or
 * YLINE tags hold a distance from the ideal line and a step size, weighted by the WCG_FILTER cone
 * over the pixel and two neighbours.
 */
package com.sylelix.drawing.paint.common.dib;

//============================================================================
//RgnBlt 函数集
//============================================================================
public class RgnBlt
{
	/**
	 * Cone weight for a pixel at distance fp from the ideal edge: 1 at fp = 0, falling by 0.70711
	 * per unit to 0 at about ±1.4142, and 0 beyond that; fp = 1 gives about 0.293.
	 */
	public static float WCG_FILTER(float fp)				// 滤波
	{
		if ((fp > 1.4142137f) || (fp < -1.4142137f)) return 0;
		return (1.0f - 0.70711f * Math.abs(fp));

	}

	/**
	 * Packs a signed value in [-1, 1] into one byte as (1 + fp) * 128, truncated and clamped to
	 * 0..255: 0 gives 128, 0.5 gives 192, -1 gives 0, and 1 is clamped to 255.
	 */
	public static long floatToTag(float fp)				// 转换
	{
		return Math.min(Math.max((long)((1 + fp) * 128 + 0), 0), 0xFF);
	}

	/**
	 * Inverse of floatToTag, clamped to [-1, 1]; 192 gives back exactly 0.5, but 255 gives about
	 * 0.992, so 1 does not survive a round trip.
	 */
	public static float tagToFloat(long tag)
	{
		return Math.min(Math.max(tag/128.0f - 1, -1), 1);
	}

	/**
	 * Packs an alpha in [0, 1] as val * 255 truncated; tagToVal divides by 255 again, so 1 comes
	 * back exactly and 0.5 comes back as 127/255.
	 */
	public static long valToTag(float val)
	{
		return Math.min(Math.max((long)(val * 255 + 0), 0), 0xFF);
	}

	public static float tagToVal(long tag)
	{
		return Math.min(Math.max(tag / 255.0f, 0), 1);
	}

	/**
	 * Builds a border tag from KIND_BORDER, skind shifted to bit 24, and a payload in the low 24
	 * bits chosen by skind. WU keeps dx in bits 8-15 and dy in bits 0-7, and ALPHA keeps val in
	 * bits 0-7. XLINE and YLINE keep sx in 20-23, sy in 16-19, inv in 8-15 and val in 0-7. Only
	 * the fields of the chosen kind are read, so leftovers in a reused equip do not reach the tag.
	 */
	public static long borderEquip(RgnDef.BorderEquip equip)								//	装备
	{
		if (equip == null) return RgnDef.KIND_BORDER;

		long tag = RgnDef.KIND_BORDER | ((long)equip.skind) << 24; 
		if (equip.skind == RgnDef.SKIND_WU) tag |= ((floatToTag(equip.dx) << 8) | floatToTag(equip.dy));
		if (equip.skind == RgnDef.SKIND_ALPHA) tag |= (valToTag(equip.val));

		if ((equip.skind == RgnDef.SKIND_XLINE) || (equip.skind == RgnDef.SKIND_YLINE))
			tag |= ((sgnToTag(equip.sx) << 20) |
				(sgnToTag(equip.sy) << 16) |
				(floatToTag(equip.inv) << 8) |
				floatToTag(equip.val));
		return tag;
	}

	/**
	 * Reverses borderEquip into equip after a reset(); a tag that is not a border tag leaves equip
	 * unchanged. Bytes are taken from the low end upward, which is why each kind reads its fields
	 * in the reverse of their packing order.
	 */
	public static void borderUnEquip(long tag, RgnDef.BorderEquip equip)					//	拆除
	{
		if (equip == null) return;
		if (!RgnDef.isBorderTag(tag)) return;

		equip.reset();
		// Only four bits are read back for skind, so a kind above 15 would not survive a round
		// trip.
		equip.skind = (int)((tag >> 24) & 0xF); 
		if (equip.skind == RgnDef.SKIND_WU)
		{
			equip.dy = tagToFloat(tag & 0xFF); tag >>= 8;
			equip.dx = tagToFloat(tag & 0xFF); tag >>= 8;
		}
		if (equip.skind == RgnDef.SKIND_ALPHA)
		{
			equip.val = tagToVal(tag & 0xFF);
		}
		if ((equip.skind == RgnDef.SKIND_XLINE) || (equip.skind == RgnDef.SKIND_YLINE))
		{
			equip.val = tagToFloat(tag & 0xFF); tag >>= 8;
			equip.inv = tagToFloat(tag & 0xFF); tag >>= 8;
			equip.sy = tagToSgn(tag & 0xF); tag >>= 4;
			equip.sx = tagToSgn(tag & 0xF);
		}
	}

    /**
     * Tag for a fully opaque border pixel: ALPHA with val 1, which packs to 255 in the low byte.
     */
    public static long borderDefault()
    {
        RgnDef.BorderEquip e = DibEnv.getEquipBuf();

        e.skind = RgnDef.SKIND_ALPHA; e.val = 1;
        return borderEquip(e);
    }

//============================================================================
//画点、线和形
//============================================================================
	public static void borderLine(DibRgn rgn, int x0, int y0,
		int x1, int y1, RgnInner.BorderCal cal)
	{
		// Bresenham walk from (x0, y0) to (x1, y1) that tags every visited pixel, both end points
		// included. Each tag holds the pixel's signed perpendicular distance from the ideal line
		// (val) and dx/length or dy/length (inv), from which bltFramePixel shades the pixel and
		// its two cross-axis neighbours.
		RgnDef.BorderEquip e = DibEnv.getEquipBuf();
		if (rgn == null) return;

		int dx = x1 - x0, ax = Math.abs(dx), sx = getSign(dx);
		int dy = y1 - y0, ay = Math.abs(dy), sy = getSign(dy);
		// l is twice the line length, so multiplying the doubled Bresenham error by il gives a
		// distance in pixels.
		float l = (float)(2.0f * Math.sqrt(dx * 1.0f * dx + dy * dy));
		float il = 1.0f / l;

		int e0 = 0, d0;

		// Equal ax and ay take the y-major branch.
		if ((ax << 1) > (ay << 1))
		{
			// e0 holds 2 * (ay * steps - ax * rowsMoved), so e0 * il is the perpendicular distance
			// of the pixel centre. From (0,0) to (4,1) the length is about 4.123 and inv about
			// 0.970, and pixels (0,0), (1,0), (2,1), (3,1), (4,1) get val 0, 0.243, -0.485,
			// -0.243, 0.
			float inv = 2.0f * dx * il; d0 = (ay << 1) - ax;
			while (true)
			{
				float val = e0 * il;

				e.reset(); e.skind = RgnDef.SKIND_XLINE; e.sx = sx;
				e.sy = sy; e.inv = inv; e.val = val;

				long tag = borderEquip(e);
				rgn.setTag(x0, y0, tag);
				if (cal != null) cal.add(x0, y0, tag);

				// The end test comes after tagging, so x1 itself is tagged; x moves by exactly one
				// per step, so it is reached exactly.
				if (x0 == x1) break;
				if (d0 >= 0) { e0 = d0 - ax; y0 += sy; d0 -= (ax << 1); }
				else { e0 = d0 + ax; }
				x0 += sx; d0 += (ay << 1);
			}
		}
		else
		{
			// Same walk with the axes swapped: val measures the horizontal miss as a perpendicular
			// distance and inv is dy / length.
			float inv = 2.0f * dy * il; d0 = (ax << 1) - ay;
			while (true)
			{
				float val = e0 * il;

				e.reset(); e.skind = RgnDef.SKIND_YLINE; e.sx = sx;
				e.sy = sy; e.inv = inv; e.val = val;

				long tag = borderEquip(e);
				rgn.setTag(x0, y0, tag);
				if (cal != null) cal.add(x0, y0, tag);

				if (y0 == y1) break;
				if (d0 >= 0) { e0 = d0 - ay; x0 += sx; d0 -= (ay << 1); }
				else { e0 = d0 + ay; }
				y0 += sy; d0 += (ax << 1);
			}
		}
	}

	/**
	 * Tags pixels along a line with their fractional offsets (WU kind) for bilinear spreading
	 * later. Vertical and horizontal lines get zero offsets. Other lines get one pixel per column
	 * when x-major and one per row otherwise, each position computed from the low end point rather
	 * than accumulated.
	 */
	public static void borderLineWu(DibRgn rgn, int x0, int y0,
		int x1, int y1, RgnInner.BorderCal cal)
	{
		RgnDef.BorderEquip e = DibEnv.getEquipBuf();
		if (rgn == null) return;

		e.skind = RgnDef.SKIND_WU;

		// afterwards (x0, y1) is the end point with the smaller y
		if (y0 > y1) { int t = x0; x0 = x1; x1 = t; }
		else { int t = y0; y0 = y1; y1 = t; }
		// xMin..xMax is the column range walked by the horizontal and x-major branches, whichever
		// end point comes first.
		int xMin = Math.min(x0, x1);
		int xMax = Math.max(x0, x1);

		// After the swap dy is never negative, while dx keeps its sign so the slope below points
		// the right way.
		int dx = x1 - x0, dy = y0 - y1;
		if (dx == 0)
		{
			while (y1 <= y0)
			{
				e.dx = 0; e.dy = 0;
				long tag = borderEquip(e);
				rgn.setTag(x0, y1, tag);
				if (cal != null) cal.add(x0, y1, tag);
				y1++;
			}
		}
		else if (dy == 0)
		{
			while (xMin <= xMax)
			{
				e.dx = 0; e.dy = 0;
				long tag = borderEquip(e);
				rgn.setTag(xMin, y1, tag);
				if (cal != null) cal.add(xMin, y1, tag);
				xMin++;
			}
		}
		else if (Math.abs(dx) > Math.abs(dy))
		{
			// Each integer column gets y interpolated from (x0, y1); e.dx is always 0 here and
			// e.dy is the fraction of y. For (0,0) to (4,2) the slope is 0.5, so column 1 falls on
			// row 0 with dy 0.5, which bltFramePixel splits evenly between rows 0 and 1.
			float a = dy * 1.0f / dx;

			float y;
			while (xMin <= xMax)
			{
				float x = xMin * 1.0f;
				y = (x - x0) * a + y1;

				e.dx = x - (int)x;
				e.dy = y - (int)y;

				long tag = borderEquip(e);
				rgn.setTag((int)x, (int)y, tag);
				if (cal != null) cal.add((int)x, (int)y, tag);

				xMin++;
			}
		}
		else
		{
			// Row by row from y1 to y0, x is interpolated, so here e.dy is always 0 and e.dx
			// carries the fraction.
			float a = dx * 1.0f / dy;

			float x;
			for (int i = y1; i <= y0; i++)
			{
				float y = i * 1.0f;
				x = (y - y1) * a + x0;

				e.dx = x - (int)x;
				e.dy = y - (int)y;

				long tag = borderEquip(e);
				rgn.setTag((int)x, (int)y, tag);
				if (cal != null) cal.add((int)x, (int)y, tag);
			}
		}
	}

//============================================================================
//画圆
//============================================================================
	public static void borderCircle_Pixel8(DibRgn rgn, int cx, int cy,
		int x, int y, float val, RgnInner.BorderCal cal)
	{
		// Tags the eight mirrored points (±x, ±y) and (±y, ±x) around (cx, cy) with one ALPHA tag,
		// val clamped to [0, 1]. When x is 0 or equals y some mirrors coincide and are written,
		// and passed to cal, more than once.
		RgnDef.BorderEquip e = DibEnv.getEquipBuf();
		if (rgn == null) return;

		val = Math.min(Math.max(val, 0), 1);
		e.skind = RgnDef.SKIND_ALPHA; e.val = val;
		long tag = borderEquip(e);

		int xx = cx + x, yy = cy + y;
		rgn.setTag(xx, yy, tag);
		xx = cx + y; yy = cy + x;
		rgn.setTag(xx, yy, tag);
		yy = cy - x;
		rgn.setTag(xx, yy, tag);
		xx = cx + x; yy = cy - y;
		rgn.setTag(xx, yy, tag);
		xx = cx - x;
		rgn.setTag(xx, yy, tag);
		xx = cx - y; yy = cy - x;
		rgn.setTag(xx, yy, tag);
		yy = cy + x;
		rgn.setTag(xx, yy, tag);
		xx = cx - x; yy = cy + y;
		rgn.setTag(xx, yy, tag);

		if (cal != null)
		{
			xx = cx + x; yy = cy + y; cal.add(xx, yy, tag);
			xx = cx + y; yy = cy + x; cal.add(xx, yy, tag);
			yy = cy - x; cal.add(xx, yy, tag);
			xx = cx + x; yy = cy - y; cal.add(xx, yy, tag);
			xx = cx - x; cal.add(xx, yy, tag);
			xx = cx - y; yy = cy - x; cal.add(xx, yy, tag);
			yy = cy + x; cal.add(xx, yy, tag);
			xx = cx - x; yy = cy + y; cal.add(xx, yy, tag);
		}
	}

	/**
	 * Four-way form for offsets on a diagonal, where the eight-way mirror would repeat points:
	 * only (±x, ±y).
	 */
	public static void borderCircle_Pixel4(DibRgn rgn, int cx, int cy,
		int x, int y, float val, RgnInner.BorderCal cal)
	{
		RgnDef.BorderEquip e = DibEnv.getEquipBuf();
		if (rgn == null) return;

		val = Math.min(Math.max(val, 0), 1);
		e.skind = RgnDef.SKIND_ALPHA; e.val = val;
		long tag = borderEquip(e);

		int xx = cx + x, yy = cy + y;
		rgn.setTag(xx, yy, tag);
		xx = cx - x;
		rgn.setTag(xx, yy, tag);
		xx = cx + x; yy = cy - y;
		rgn.setTag(xx, yy, tag);
		xx = cx - x;
		rgn.setTag(xx, yy, tag);

		if (cal != null)
		{
			xx = cx + x; yy = cy + y; cal.add(xx, yy, tag);
			xx = cx - x; yy = cy + y; cal.add(xx, yy, tag);
			xx = cx + x; yy = cy - y; cal.add(xx, yy, tag);
			xx = cx - x; yy = cy - y; cal.add(xx, yy, tag);
		}
	}

	// midpoint circle; m tracks the error used to shade the neighbouring pixels
	public static void borderCircle(DibRgn rgn, int cx, int cy,
		int r, RgnInner.BorderCal cal)
	{
		// m stays equal to x*x + y*y - r*r for the current point. That is about 2r times the
		// radial error, so 1 - k*|m| with k = 1/(2r*1.4142) is the WCG_FILTER cone applied to the
		// distance from the circle. Each step shades (x, y) and its outer and inner neighbours one
		// row away.
		int x = 0, y = r, p = 1 - r;
		// q tracks 2(x - y) + 5 and d tracks 2x + 3, the midpoint increments for a diagonal and a
		// straight step.
		int q = 5 - (r << 1);
		float k = 1.0f / (2 * r * 1.4142f);
		if (rgn == null) return;

		// The start on the axis uses fixed weights: full for (0, r) and 0.2 for the rows just
		// outside and inside.
		borderCircle_Pixel8(rgn, cx, cy, x, y, 1, cal);
		borderCircle_Pixel8(rgn, cx, cy, x, y + 1, 0.19999999f, cal);
		borderCircle_Pixel8(rgn, cx, cy, x, y - 1, 0.19999999f, cal);

		int d = 3, m = 0;
		// The loop stops three short of the diagonal; for r of at least 4 it leaves y - x at 2 or
		// 3, so after one more step below it is 0, 1 or 2, the three cases handled next.
		while (x < y - 3)
		{
			// m is updated with the old y before y drops and with the old x before x rises, which
			// keeps it exact.
			if (p < 0) { p += d; d += 2; q += 2; }
			else { m += 1 - (y << 1); p += q; d += 2; q += 4; y--; }

			m += (x << 1) + 1; x++;
			borderCircle_Pixel8(rgn, cx, cy, x, y, 1 - k * Math.abs(m), cal);
			// (x, y+1) has m + 2y + 1 and (x, y-1) has m - 2y + 1. The second is negative inside
			// the circle, so 1 + k*(...) there equals 1 - k*|...|; weights outside [0, 1] are
			// clamped in borderCircle_Pixel8. For r = 10, k is about 0.0354, so m = 5 shades a
			// point about 0.82.
			borderCircle_Pixel8(rgn, cx, cy, x, y + 1, 1 - k * (m + (y << 1) + 1), cal);
			borderCircle_Pixel8(rgn, cx, cy, x, y - 1, 1 + k * (m - (y << 1) + 1), cal);
		}

		if (p > -1) { m += 1 - (y << 1); y--; }
		m += (x << 1) + 1; x++;

		// On the diagonal the eight mirrors collapse to four, so the point itself goes through
		// borderCircle_Pixel4.
		if (x == y)
		{
			borderCircle_Pixel4(rgn, cx, cy, x, y, 1 - k * Math.abs(m), cal);
			borderCircle_Pixel8(rgn, cx, cy, x, y + 1, 1 - k * (m + (y << 1) + 1), cal);
		}
		else if (x == y - 1)
		{
			// With y = x + 1, the diagonal points (x, x) and (y, y) use m for (x, y - 1) and (x +
			// 1, y), which are exactly those points.
			borderCircle_Pixel4(rgn, cx, cy, x, x, 1 + k * (m - (y << 1) + 1), cal);
			borderCircle_Pixel4(rgn, cx, cy, y, y, 1 - k * (m + (x << 1) + 1), cal);
			borderCircle_Pixel8(rgn, cx, cy, x, y, 1 - k * Math.abs(m), cal);
			borderCircle_Pixel8(rgn, cx, cy, x, y + 1, 1 - k * (m + (y << 1) + 1), cal);
		}
		else
		{
			// With y = x + 2, (x, x) and (x + 1, x + 1) both take the shade computed for (x, x +
			// 1), and (y, y) takes the one for (x + 1, y). The inner neighbour (x, y - 1) gets
			// half the weight of (x, y).
			float v = 1 + k * (m - (y << 1) + 1);
			borderCircle_Pixel4(rgn, cx, cy, x, x, v, cal);
			borderCircle_Pixel4(rgn, cx, cy, y, y, 1 - k * (m + (x << 1) + 1), cal);
			borderCircle_Pixel4(rgn, cx, cy, x + 1, x + 1, v, cal);
			borderCircle_Pixel8(rgn, cx, cy, x, y, 1 - k * Math.abs(m), cal);
			borderCircle_Pixel8(rgn, cx, cy, x, y + 1, 1 - k * (m + (y << 1) + 1), cal);
			borderCircle_Pixel8(rgn, cx, cy, x, y - 1, (1 - k * Math.abs(m)) / 2, cal);
		}
	}

//============================================================================
//画弧
//============================================================================
	public static boolean borderArc_PixelIn(int x, int y,
		int sa, int ea)
	{
		// True when the pixel at offset (x, y) from the centre lies in the range sa..ea. y is
		// negated before angleByXY, and the angle passes through anglePaiTo180 before angleBetween
		// compares it.
		return DibMath.angleBetween(DibMath.anglePaiTo180(DibMath.angleByXY(x, -y)), sa, ea);
	}

	/**
	 * Like borderCircle_Pixel8, but each mirrored point is tested against the range with its own
	 * offset, so an arc may receive only some of the eight.
	 */
	public static void borderArc_Pixel8(DibRgn rgn, int cx, int cy,
		int sa, int ea, int x, int y, float val, RgnInner.BorderCal cal)
	{
		RgnDef.BorderEquip e = DibEnv.getEquipBuf();
		if (rgn == null) return;

		val = Math.min(Math.max(val, 0), 1);
		e.skind = RgnDef.SKIND_ALPHA; e.val = val;
		long tag = borderEquip(e);

		if (borderArc_PixelIn(x, y, sa, ea)) rgn.setTag(cx + x, cy + y, tag);
		if (borderArc_PixelIn(y, x, sa, ea)) rgn.setTag(cx + y, cy + x, tag);
		if (borderArc_PixelIn(y, -x, sa, ea)) rgn.setTag(cx + y, cy - x, tag);
		if (borderArc_PixelIn(x, -y, sa, ea)) rgn.setTag(cx + x, cy - y, tag);
		if (borderArc_PixelIn(-x, -y, sa, ea)) rgn.setTag(cx - x, cy - y, tag);
		if (borderArc_PixelIn(-y, -x, sa, ea)) rgn.setTag(cx - y, cy - x, tag);
		if (borderArc_PixelIn(-y, x, sa, ea)) rgn.setTag(cx - y, cy + x, tag);
		if (borderArc_PixelIn(-x, y, sa, ea)) rgn.setTag(cx - x, cy + y, tag);

		// The range test is repeated so that cal receives exactly the points tagged above.
		if (cal != null)
		{
			if (borderArc_PixelIn(x, y, sa, ea)) cal.add(cx + x, cy + y, tag);
			if (borderArc_PixelIn(y, x, sa, ea)) cal.add(cx + y, cy + x, tag);
			if (borderArc_PixelIn(y, -x, sa, ea)) cal.add(cx + y, cy - x, tag);
			if (borderArc_PixelIn(x, -y, sa, ea)) cal.add(cx + x, cy - y, tag);
			if (borderArc_PixelIn(-x, -y, sa, ea)) cal.add(cx - x, cy - y, tag);
			if (borderArc_PixelIn(-y, -x, sa, ea)) cal.add(cx - y, cy - x, tag);
			if (borderArc_PixelIn(-y, x, sa, ea)) cal.add(cx - y, cy + x, tag);
			if (borderArc_PixelIn(-x, y, sa, ea)) cal.add(cx - x, cy + y, tag);
		}
	}

	public static void borderArc_Pixel4(DibRgn rgn, int cx, int cy,
		int sa, int ea, int x, int y, float val, RgnInner.BorderCal cal)
	{
		RgnDef.BorderEquip e = DibEnv.getEquipBuf();
		if (rgn == null) return;

		val = Math.min(Math.max(val, 0), 1);
		e.skind = RgnDef.SKIND_ALPHA; e.val = val;
		long tag = borderEquip(e);

		if (borderArc_PixelIn(x, y, sa, ea)) rgn.setTag(cx + x, cy + y, tag);
		if (borderArc_PixelIn(-x, y, sa, ea)) rgn.setTag(cx - x, cy + y, tag);
		if (borderArc_PixelIn(x, -y, sa, ea)) rgn.setTag(cx + x, cy - y, tag);
		if (borderArc_PixelIn(-x, -y, sa, ea)) rgn.setTag(cx - x, cy - y, tag);

		if (cal != null)
		{
			if (borderArc_PixelIn(x, y, sa, ea)) cal.add(cx + x, cy + y, tag);
			if (borderArc_PixelIn(-x, y, sa, ea)) cal.add(cx - x, cy + y, tag);
			if (borderArc_PixelIn(x, -y, sa, ea)) cal.add(cx + x, cy - y, tag);
			if (borderArc_PixelIn(-x, -y, sa, ea)) cal.add(cx - x, cy - y, tag);
		}
	}

	// same midpoint walk as borderCircle, pixels kept only inside the angle range
	public static void borderArc(DibRgn rgn, int cx, int cy,
		int r, int from, int to, RgnInner.BorderCal cal)
	{
		// from and to are handed on as sa and ea to every pixel test.
		int x = 0, y = r, p = 1 - r;
		int q = 5 - (r << 1);
		float k = 1.0f / (2 * r * 1.4142f);
		if (rgn == null) return;

		borderArc_Pixel8(rgn, cx, cy, from, to, x, y, 1, cal);
		borderArc_Pixel8(rgn, cx, cy, from, to, x, y + 1, 0.19999999f, cal);
		borderArc_Pixel8(rgn, cx, cy, from, to, x, y - 1, 0.19999999f, cal);

		int d = 3, m = 0;
		while (x < y - 3)
		{
			if (p < 0) { p += d; d += 2; q += 2; }
			else { m += 1 - (y << 1); p += q; d += 2; q += 4; y--; }

			m += (x << 1) + 1; x++;
			borderArc_Pixel8(rgn, cx, cy, from, to, x, y, 1 - k * Math.abs(m), cal);
			borderArc_Pixel8(rgn, cx, cy, from, to, x, y + 1, 1 - k * (m + (y << 1) + 1), cal);
			borderArc_Pixel8(rgn, cx, cy, from, to, x, y - 1, 1 + k * (m - (y << 1) + 1), cal);
		}

		if (p > -1) { m += 1 - (y << 1); y--; }
		m += (x << 1) + 1; x++;

		if (x == y)
		{
			borderArc_Pixel4(rgn, cx, cy, from, to, x, y, 1 - k * Math.abs(m), cal);
			borderArc_Pixel8(rgn, cx, cy, from, to, x, y + 1, 1 - k * (m + (y << 1) + 1), cal);
		}
		else
		{
			// Unlike borderCircle, y - x of 1 and 2 share this branch, so no (x + 1, x + 1) point
			// and no halved inner neighbour are drawn.
			borderArc_Pixel4(rgn, cx, cy, from, to, x, x, 1 + k * (m - (y << 1) + 1), cal);
			borderArc_Pixel4(rgn, cx, cy, from, to, y, y, 1 - k * (m + (x << 1) + 1), cal);
			borderArc_Pixel8(rgn, cx, cy, from, to, x, y, 1 - k * Math.abs(m), cal);
			borderArc_Pixel8(rgn, cx, cy, from, to, x, y + 1, 1 - k * (m + (y << 1) + 1), cal);
		}
	}

//============================================================================
//画椭圆
//============================================================================
	public static void borderEllipse(DibRgn rgn, int cx, int cy,
		int a, int b, RgnInner.BorderCal cal)
	{
		// Samples the ellipse with half-axes a and b once per integer column from -a to a: the
		// upper half left to right, then the lower half right to left. Each tag holds e.dx 0 and
		// e.dy as the fraction of the height; e.reset() runs first each time, so skind is whatever
		// reset() leaves.
		RgnDef.BorderEquip e = DibEnv.getEquipBuf();
		if (rgn == null) return;
		if ((a <= 0) || (b <= 0)) return;

		int start = -a, end = a;

		float x, y;
		for (int i = start; i <= end; i++)
		{
			x = i;
			// For a = 4 and b = 2, column 2 has height sqrt(0.75) * 2, about 1.732, so with cy =
			// 10 the upper point is row 8 with dy about 0.268.
			y = (float)Math.sqrt((1 - (x * x) / (a * a))) * b;

			x += cx; y = cy - y;

			e.reset(); e.dx = x - (int)x; e.dy = y - (int)y;
			long tag = borderEquip(e);
			rgn.setTag((int)x, (int)y, tag);
			if (cal != null) cal.add((int)x, (int)y, tag);
		}

		// Both end columns have height 0, so (cx ± a, cy) is tagged by both passes.
		for (int i = end; i >= start; i--)
		{
			x = i;
			y = (float)Math.sqrt((1 - (x * x) / (a * a))) * b;

			x += cx; y += cy;

			e.reset(); e.dx = x - (int)x; e.dy = y - (int)y;
			long tag = borderEquip(e);
			rgn.setTag((int)x, (int)y, tag);
			if (cal != null) cal.add((int)x, (int)y, tag);
		}
	}

//============================================================================
//装备转换
//============================================================================
	public static int getSign(int v)
	{
		if (v > 0) return 1;
		else if (v < 0) return -1;
		else return 0;
	}

	/**
	 * Maps a sign -1, 0, 1 to 0, 1, 2 so it fits a four-bit field of an XLINE or YLINE tag;
	 * tagToSgn subtracts the 1 again.
	 */
	public static long sgnToTag(int v)
	{
		return (v + 1);
	}

	public static int tagToSgn(long tag)
	{
		return (int)tag - 1;
	}

//============================================================================
//位图
//============================================================================
	public static void bltFramePixel(long tag, DibMemory mem, boolean alpha,
		int x, int y, int r, int g, int b, float enlargen)
	{
		// Paints one tagged pixel into mem in colour (r, g, b), with every weight multiplied by
		// enlargen. Fill tags paint at full enlargen. Border tags are unpacked into the equip
		// buffer and spread by kind. dt is reset once here and shared by every setTagPixel call
		// for this pixel.
		RgnDef.BorderEquip e = DibEnv.getEquipBuf();
		DibTag dt = DibEnv.getDTagBuf(); dt.reset();
		if (mem == null) return;
		if (RgnDef.isZeroTag(tag)) return;

		if (RgnDef.isFillTag(tag))
		{
			mem.setTagPixel(alpha, x, y, r, g, b, enlargen, dt);
			return;
		}

		borderUnEquip(tag, e);

		// Bilinear split over the 2x2 block, with weights adding up to enlargen; dx 0.25 and dy
		// 0.5 give 0.375, 0.125, 0.375 and 0.125 for (x,y), (x+1,y), (x,y+1) and (x+1,y+1).
		if (e.skind == RgnDef.SKIND_WU)
		{
			float f = ((1 - e.dx) * (1 - e.dy)) * enlargen;
			mem.setTagPixel(alpha, x, y, r, g, b, f, dt);

			f = (e.dx * (1 - e.dy)) * enlargen;
			mem.setTagPixel(alpha, x + 1, y, r, g, b, f, dt);

			f = ((1 - e.dx) * e.dy) * enlargen;
			mem.setTagPixel(alpha, x, y + 1, r, g, b, f, dt);

			f = (e.dx * e.dy) * enlargen;
			mem.setTagPixel(alpha, x + 1, y + 1, r, g, b, f, dt);
		}

		if (e.skind == RgnDef.SKIND_ALPHA)
		{
			float f = e.val * enlargen;
			mem.setTagPixel(alpha, x, y, r, g, b, f, dt);
		}

		// The pixel is weighted by its own distance val, and its neighbours one row away lie inv
		// further or nearer, with s flipping val to match the x direction. In the borderLine
		// example, pixel (1, 0) unpacks to val about 0.242 and inv about 0.969. That gives about
		// 0.83 for itself, 0.49 for (1, 1) and 0.14 for (1, -1).
		if (e.skind == RgnDef.SKIND_XLINE)
		{
			float s = e.val;
			if (e.sx <= 0) s = -s;

			mem.setTagPixel(alpha, x, y, r, g, b,
				WCG_FILTER(e.val) * enlargen, dt);
			mem.setTagPixel(alpha, x, y + e.sy, r, g, b,
				WCG_FILTER(e.inv - s) * enlargen, dt);
			mem.setTagPixel(alpha, x, y - e.sy, r, g, b,
				WCG_FILTER(e.inv + s) * enlargen, dt);
		}

		// Same as XLINE with the axes swapped: the neighbours are the columns x ± sx and s follows
		// the y direction.
		if (e.skind == RgnDef.SKIND_YLINE)
		{
			float s = e.val;
			if (e.sy <= 0) s = -s;

			mem.setTagPixel(alpha, x, y, r, g, b,
				WCG_FILTER(e.val) * enlargen, dt);
			mem.setTagPixel(alpha, x + e.sx, y, r, g, b,
				WCG_FILTER(e.inv - s) * enlargen, dt);
			mem.setTagPixel(alpha, x - e.sx, y, r, g, b,
				WCG_FILTER(e.inv + s) * enlargen, dt);
		}
	}

	/**
	 * Fill-time variant: returns false and paints nothing when (x, y) is outside rgn or its tag is
	 * zero, otherwise paints and returns true. A border pixel paints itself at full enlargen and
	 * weights only its spill onto neighbours. Neighbours that are fill pixels of rgn get the
	 * smaller fill factor; dt is supplied by the caller and reset here.
	 */
	public static boolean bltFillPixel(DibRgn rgn, DibMemory mem, boolean alpha,
		int x, int y, int r, int g, int b, float enlargen, DibTag dt)
	{
		RgnDef.BorderEquip e = DibEnv.getEquipBuf();
		dt.reset(); if (!DibRgn.isPixelIn(rgn, x, y)) return false;
		// The tag is taken from DibEnv.getTagBuf(), not read from rgn here, and only after
		// isPixelIn has accepted the pixel.
		long tag = DibEnv.getTagBuf();
		if (RgnDef.isZeroTag(tag)) return false;

		if (RgnDef.isFillTag(tag))
		{
			mem.setTagPixel(alpha, x, y, r, g, b, enlargen, dt);
			return true;
		}

		// factor for neighbours that lie inside the filled area
		float fill;
		// An enlargen of 1 keeps fill at 1; any other value gives a fifth of it, so enlargen 0.5
		// makes fill 0.1.
		if (!DibMath.EQUAL_F(enlargen, 1)) fill = 0.2f * enlargen;
		else fill = enlargen;

		borderUnEquip(tag, e);

		float f;
		if (e.skind == RgnDef.SKIND_WU)
		{
			f = ((1 - e.dx) * (1 - e.dy));
			mem.setTagPixel(alpha, x, y, r, g, b, enlargen, dt);
			// With no fractional offset the whole weight sits on (x, y), so the neighbours are
			// skipped.
			if (!DibMath.EQUAL_F(f, 1))
			{
				f = e.dx * (1 - e.dy);
				if (DibRgn.isFillIn(rgn, x + 1, y)) f *= fill;
				else f *= enlargen;
				mem.setTagPixel(alpha, x + 1, y, r, g, b, f, dt);

				f = (1 - e.dx) * e.dy;
				if (DibRgn.isFillIn(rgn, x, y + 1)) f *= fill;
				else f *= enlargen;
				mem.setTagPixel(alpha, x, y + 1, r, g, b, f, dt);

				f = e.dx * e.dy;
				if (DibRgn.isFillIn(rgn, x + 1, y + 1)) f *= fill;
				else f *= enlargen;
				mem.setTagPixel(alpha, x + 1, y + 1, r, g, b, f, dt);
			}
		}

		if (e.skind == RgnDef.SKIND_ALPHA)
		{
			f = e.val * enlargen;
			mem.setTagPixel(alpha, x, y, r, g, b, f, dt);
		}

		if (e.skind == RgnDef.SKIND_XLINE)
		{
			float s = e.val;
			if (e.sx <= 0) s = -s;

			mem.setTagPixel(alpha, x, y, r, g, b, enlargen, dt);
			// A val of 0 puts the pixel on the line, so no spill is drawn.
			if (!DibMath.EQUAL_F(e.val, 0))
			{
				f = enlargen;

				if (DibRgn.isFillIn(rgn, x, y + e.sy)) f = fill;
				mem.setTagPixel(alpha, x, y + e.sy, r, g, b,
					WCG_FILTER(e.inv - s) * f, dt);

				f = enlargen;
				if (DibRgn.isFillIn(rgn, x, y - e.sy)) f = fill;
				mem.setTagPixel(alpha, x, y - e.sy, r, g, b,
					WCG_FILTER(e.inv + s) * f, dt);
			}
		}

		if (e.skind == RgnDef.SKIND_YLINE)
		{
			float s = e.val;
			if (e.sy <= 0) s = -s;

			mem.setTagPixel(alpha, x, y, r, g, b, enlargen, dt);
			if (!DibMath.EQUAL_F(e.val, 0))
			{
				f = enlargen;
				if (DibRgn.isFillIn(rgn, x + e.sx, y)) f = fill;
				mem.setTagPixel(alpha, x + e.sx, y, r, g, b,
					WCG_FILTER(e.inv - s) * f, dt);

				f = enlargen;
				if (DibRgn.isFillIn(rgn, x - e.sx, y)) f = fill;
				mem.setTagPixel(alpha, x - e.sx, y, r, g, b,
					WCG_FILTER(e.inv + s) * f, dt);
			}
		}

		return true;
	}
}
