/*
 * Line geometry in the form a*x + b*y + c = 0 on integer points: the line through two points, a
 * perpendicular through a point, the intersection of two lines, and a point's distance to a line.
 * valid flips the signs so that a is non-negative.
 */
package com.sylelix.drawing.paint.common.dib;

public class LayerLine {
	public static class LineData {

		double a;
		double b;
		double c;

		public LineData() {
			this.a = 0;
			this.b = 0;
			this.c = 0;
		}
	}

	public static void valid(LineData line) {
		if (line.a < 0) {
			line.a = -line.a;
			line.b = -line.b;
			line.c = -line.c;
		}
	}

	/**
	 * Points (0,0) and (2,2) give a = -2, b = 2, c = 0, which valid turns into x - y = 0.
	 */
	public static void equip(LineData line, DibPoint pt0, DibPoint pt1) {
		line.a = pt0.y - pt1.y;
		line.b = pt1.x - pt0.x;
		line.c = pt1.y * pt0.x - pt0.y * pt1.x;
		LayerLine.valid(line);
	}

	/**
	 * Perpendicular to the segment pt0-pt1, passing through pt0.
	 */
	public static void equipVertical(LineData line, DibPoint pt0, DibPoint pt1) {
		
		LineData line1 = new LineData();
		
		LayerLine.equip(line1, pt0, pt1);
		LayerLine.vertical(line1, pt0, line);
		LayerLine.valid(line);
	}
	
	/**
	 * For x - y = 0 and pt (1,3), the general case gives -x - y + 4 = 0, which valid turns into x
	 * + y - 4 = 0.
	 */
	public static void vertical(LineData line0, DibPoint pt, LineData line) {
		if (line0.a == 0) {
			line.a = 1.0f;
			line.b = 0;
			line.c = -pt.x;
		} else if (line0.b == 0) {
			line.a = 0;
			line.b = 1.0f;
			line.c = -pt.y;
		} else {
			line.a = line0.b;
			line.b = -line0.a;
			line.c = line0.a * pt.y - line0.b * pt.x;
			LayerLine.valid(line);
		}
	}

	/**
	 * Measures to the foot of the perpendicular, whose coordinates are truncated to int, so the
	 * result is approximate; parallel lines give 0.
	 */
	public static float span(LineData line, DibPoint pt) {
		LineData lineVertical = new LineData();
		DibPoint pointRet = DibPoint.create();

		LayerLine.vertical(line, pt, lineVertical);
		if (!LayerLine.intersectPoint(line, lineVertical, pointRet)) {
			return 0;
		}

		int dx = pointRet.x - pt.x;
		int dy = pointRet.y - pt.y;

		return (float) (java.lang.Math.sqrt((float) (dx * dx + dy * dy)));
	}

	/**
	 * Parallel lines make deno 0, which returns false with pt at (-1, -1). For x - y = 0 and x + y
	 * - 4 = 0, deno is -2 and y is 2, and x comes from the first line as 2.
	 */
	public static boolean intersectPoint(LineData line0, LineData line1, DibPoint pt) {
		double deno;
		deno = line0.b * line1.a - line1.b * line0.a;
		pt.x = -1;
		pt.y = -1;
		if (DibMath.EQUAL_F((float) deno, 0)) {
			return false;
		}
		double y = (line1.c * line0.a - line0.c * line1.a) / deno;
		if (!DibMath.EQUAL_F((float) (line0.a), 0)) {
			pt.x = (int) (-(line0.b / line0.a) * y - line0.c / line0.a);
		} else {
			pt.x = (int) (-(line1.b / line1.a) * y - line1.c / line1.a);
		}
		pt.y = (int) y;

		return true;
	}
}
