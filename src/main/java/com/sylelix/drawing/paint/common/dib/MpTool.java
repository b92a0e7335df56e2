/*
 * Static helpers for the paint code: case-insensitive string checks, trimming, splitting and
 * replacing, float wrappers over java.lang.Math, and in-place conversions between RGB, HSV and
 * HSL. Each converter reads the three channels of a mp_color and overwrites them, so one object
 * holds RGB before a call and HSV or HSL after it. Inputs are clamped into 0..1 before conversion.
 * HSL to RGB hands each channel to mp_hsl_value, which works on hue scaled to sextants 0..6.
 */
package com.sylelix.drawing.paint.common.dib;

public class MpTool {

	static public final String MP_FILEEXT = ".myb";

	static public final float MP_NONE = 0;

	static public void report(String string) {
		DibEnv.report("mp " + string);
	}

	static public long mp_currenttime() {
		return System.currentTimeMillis();
	}

	static public boolean mp_str_isnull(String str) {
		if (str == null)
			return true;
		return str.length() == 0;
	}

	/**
	 * Two nulls, or a null on either side, give false; otherwise the strings must match ignoring
	 * case.
	 */
	static public boolean mp_str_issame(String str1, String str2) {
		if (str1 == null || str2 == null)
			return false;

		if (str1.length() != str2.length())
			return false;

		if (!str1.equalsIgnoreCase(str2))
			return false;

		return true;
	}

	static public boolean mp_str_isbegin(String str1, String str2, int startindex) {
		if (str1 == null || str2 == null)
			return false;

		String tmpstr = str1.substring(startindex);
		if (!tmpstr.equalsIgnoreCase(str2))
			return false;

		return true;
	}

	static public String mp_str_replace(String str, String pattern, String newpattern) {
		if (mp_str_isnull(str) || mp_str_isnull(pattern))
			return "";
		return str.replace(pattern, newpattern);
	}

	/**
	 * An empty or null input or keyword gives null, not an empty array; the keyword is treated as
	 * a regular expression by String.split.
	 */
	static public String[] mp_str_split(String str, String keyword) {
		if (mp_str_isnull(str) || mp_str_isnull(keyword))
			return null;
		return str.split(keyword);
	}

	/**
	 * Leading spaces and tabs are skipped, and trailing spaces, tabs, CR and LF are stripped. For
	 * "   " the first loop stops at index 2, the second walks endindex down to 1, and substring(2,
	 * 2) gives an empty string.
	 */
	static public String mp_str_trim(String line) {
		int startindex;
		int endindex;
		int i, j;
		char ch;

		if (mp_str_isnull(line))
			return "";

		i = 0;
		j = line.length() - 1;

		for (startindex = i; startindex < j; startindex++) {
			ch = line.charAt(startindex);
			if (ch == ' ')
				continue;
			else if (ch == '\t')
				continue;
			else
				break;
		}

		for (endindex = j; endindex >= startindex; endindex--) {
			ch = line.charAt(endindex);
			if (ch == ' ')
				continue;
			else if (ch == '\t')
				continue;
			else if (ch == '\r')
				continue;
			else if (ch == '\n')
				continue;
			else
				break;
		}

		return line.substring(startindex, endindex + 1);
	}

	static public float mp_hypotf(float x, float y) {
		return (float) Math.sqrt((double) x * (double) x + (double) y * (double) y);
	}

	static public float mp_exp_decay(float threshold, float x) {
		if (threshold <= 0.001f)
			return 0.0f;
		return (float) Math.exp(-x / threshold);
	}

	static public float mp_expf(float x) {
		return (float) Math.exp(x);
	}

	static public float mp_powf(float x, float y) {
		return (float) Math.pow(x, y);
	}

	/**
	 * Uses a truncated quotient, so the result takes the sign of x: 7.5 mod 2 has quotient 3 and
	 * gives 1.5, and -7.5 mod 2 gives -1.5. A zero divisor returns 0.
	 */
	static public float mp_fmodf(float x, float y) {
		if (y == 0)
			return 0;
		else {
			int quotient = (int) (x / y);
			return x - quotient * y;
		}
	}

	static public float mp_min3(float a, float b, float c) {
		return a < b ? Math.min(a, c) : Math.min(b, c);
	}

	static public float mp_max3(float a, float b, float c) {
		return a > b ? Math.max(a, c) : Math.max(b, c);
	}

	static public float mp_clamp(float x, float low, float high) {
		if (x < low)
			return low;
		else if (x > high)
			return high;
		return x;
	}

	static public int mp_round(float a) {
		return (int) (a + 0.5);
	}

	static public int mp_sign(int a) {
		return a > 0 ? 1 : -1;
	}

	static public float mp_sqr(float a) {
		return a * a;
	}

	/**
	 * Hue is in sextants and is wrapped by 6 only once, so it must lie within -6..12. The value
	 * ramps from n1 to n2 over 0..1, holds n2 up to 3, ramps back over 3..4 and stays at n1 up to
	 * 6.
	 */
	static public double mp_hsl_value(double n1, double n2, double hue) {
		double val;

		if (hue > 6f)
			hue -= 6f;
		else if (hue < 0f)
			hue += 6f;

		if (hue < 1f)
			val = n1 + (n2 - n1) * hue;
		else if (hue < 3f)
			val = n2;
		else if (hue < 4f)
			val = n1 + (n2 - n1) * (4f - hue);
		else
			val = n1;

		return val;
	}

	/**
	 * Hue comes out in 0..1 by dividing the sextant by 6. A max-min spread under 1e-4 counts as
	 * grey, with hue and saturation 0. Example: RGB (0, 1, 0) has delta 1, saturation 1, sextant 2
	 * + 0 = 2, hue 0.333 and value 1.
	 */
	static public void mp_rgb_to_hsv(mp_color c) {
		float cr = c.c0, cg = c.c1, cb = c.c2, ch, cs;

		cr = mp_clamp(cr, 0f, 1f);
		cg = mp_clamp(cg, 0f, 1f);
		cb = mp_clamp(cb, 0f, 1f);

		float min = mp_min3(cr, cg, cb);
		float max = mp_max3(cr, cg, cb);
		float delta = max - min;

		if (delta > 1e-4f) {
			cs = delta / max;
			if (cr == max) {
				ch = (cg - cb) / delta;
				if (ch < 0f)
					ch += 6f;
			} else if (cg == max) {
				ch = 2f + (cb - cr) / delta;
			} else if (cb == max) {
				ch = 4f + (cr - cg) / delta;
			} else
				ch = 0f;

			ch /= 6f;
		} else {
			cs = 0f;
			ch = 0f;
		}

		c.c0 = ch;
		c.c1 = cs;
		c.c2 = max;

		return;
	}

	static public void mp_hsv_to_rgb(mp_color c) {
		float r, g, b;
		float h = c.c0;
		float s = c.c1;
		float v = c.c2;

		h = h - (float) Math.floor(h);
		s = mp_clamp(s, 0f, 1f);
		v = mp_clamp(v, 0f, 1f);

		if (s == 0) {
			r = v;
			g = v;
			b = v;
		} else {
			double f, p, q, t;
			int i;

			// sector position is computed in double precision
			double dh = h;
			// Float rounding can still give 1.0 for a tiny negative hue, and that would become
			// sector 6, which no case handles, so it is folded back to 0.
			if (dh == 1.0)
				dh = 0.0;

			dh *= 6.0;

			// Example with h 0.5, s 1, v 1: dh is 3, i is 3, f is 0, p is 0, q is 1 and t is 0, so
			// case 3 yields RGB (0, 1, 1).
			i = (int) dh;
			f = dh - (double) i;
			p = v * (1.0f - s);
			q = v * (1.0f - s * f);
			t = v * (1.0f - s * (1.0f - f));

			switch (i) {
			case 0: // R > G > B
				r = v;
				g = (float) t;
				b = (float) p;
				break;

			case 1: // G > R > B
				r = (float) q;
				g = v;
				b = (float) p;
				break;

			case 2: // G > B > R
				r = (float) p;
				g = v;
				b = (float) t;
				break;

			case 3: // B > G > R
				r = (float) p;
				g = (float) q;
				b = v;
				break;

			case 4: // B > R > G
				r = (float) t;
				g = (float) p;
				b = v;
				break;

			case 5: // R > B > G
				r = v;
				g = (float) p;
				b = (float) q;
				break;

			default:
				r = 0;
				g = 0;
				b = 0;
			}
		}

		c.c0 = r;
		c.c1 = g;
		c.c2 = b;

		return;
	}

	/**
	 * Example RGB (1, 0.5, 0): max 1, min 0, lightness 0.5, saturation 1 / 1 = 1. Red is the max,
	 * so the sextant is 0.5 and the hue 0.0833.
	 */
	static public void mp_rgb_to_hsl(mp_color c) {
		float cr = c.c0, cg = c.c1, cb = c.c2, ch, cs, cl;

		cr = mp_clamp(cr, 0f, 1f);
		cg = mp_clamp(cg, 0f, 1f);
		cb = mp_clamp(cb, 0f, 1f);

		float max = mp_max3(cr, cg, cb);
		float min = mp_min3(cr, cg, cb);
		float delta;

		cl = (max + min) / 2f;

		if (max == min) {
			cs = 0f;
			ch = 0f;
		} else {
			if (cl <= 0.5f)
				cs = (max - min) / (max + min);
			else
				cs = (max - min) / (2f - max - min);

			delta = max - min;
			if (delta == 0f)
				delta = 1f;

			if (cr == max)
				ch = (cg - cb) / delta;
			else if (cg == max)
				ch = 2f + (cb - cr) / delta;
			else if (cb == max)
				ch = 4f + (cr - cg) / delta;
			else
				ch = 0f;

			ch /= 6f;
			if (ch < 0f)
				ch += 1f;
		}

		c.c0 = ch;
		c.c1 = cs;
		c.c2 = cl;

		return;
	}

	/**
	 * For HSL (0.0833, 1, 0.5), n2 is 1 and n1 is 0. Red reads sextant 2.5 and gets 1, and green
	 * reads 0.5 and gets 0.5. Blue reads -1.5, which wraps to 4.5 and gives 0, restoring RGB (1,
	 * 0.5, 0).
	 */
	static public void mp_hsl_to_rgb(mp_color c) {
		double n1, n2;

		float cr, cg, cb;
		float ch = c.c0, cs = c.c1, cl = c.c2;

		ch = ch - (float) Math.floor(ch);
		cs = mp_clamp(cs, 0f, 1f);
		cl = mp_clamp(cl, 0f, 1f);

		if (cs == 0) {
			cr = cl;
			cg = cl;
			cb = cl;
		} else {
			if (cl <= 0.5f)
				n2 = cl * (1.0f + cs);
			else
				n2 = cl + cs - cs * cl;

			n1 = 2.0f * cl - n2;

			cr = (float) mp_hsl_value(n1, n2, 6f * ch + 2f);
			cg = (float) mp_hsl_value(n1, n2, 6f * ch);
			cb = (float) mp_hsl_value(n1, n2, 6f * ch - 2f);
		}

		c.c0 = cr;
		c.c1 = cg;
		c.c2 = cb;

		return;
	}

	static public class mp_point {
		public float x;
		public float y;

		public mp_point() {
			x = 0f;
			y = 0f;
		}

		public mp_point(float a, float b) {
			x = a;
			y = b;
		}
	}

	static public class mp_rgba {
		public float r;
		public float g;
		public float b;
		public float a;

		public mp_rgba() {
			r = 0;
			g = 0;
			b = 0;
			a = 0;
		}

		public mp_rgba(float red, float green, float blue, float alpha) {
			r = red;
			g = green;
			b = blue;
			a = alpha;
		}

		public void make(float red, float green, float blue, float alpha) {
			r = red;
			g = green;
			b = blue;
			a = alpha;
		}
	}

	/**
	 * The meaning of the three channels is set by the last converter applied: RGB, or hue,
	 * saturation and value or lightness, all nominally 0..1.
	 */
	static public class mp_color {
		public float c0;
		public float c1;
		public float c2;

		public mp_color() {
			c0 = 0;
			c1 = 0;
			c2 = 0;
		}

		public mp_color(float col0, float col1, float col2) {
			c0 = col0;
			c1 = col1;
			c2 = col2;
		}

		public void make(float col0, float col1, float col2) {
			c0 = col0;
			c1 = col1;
			c2 = col2;
		}
	}

}
