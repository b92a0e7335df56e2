package com.sylelix.drawing.paint.common.dib;

/**
 * Smooths a point list into a polyline: a curve through every point, each span a cubic bezier
 * whose control points follow the neighbours' direction (Catmull-Rom tangents).
 */
public class DibBezier
{
	/**
	 * @param pts    input points, the first num are used
	 * @param num    number of points, at least 2
	 * @param bclose true joins the last point back to the first with a curved span
	 * @return the polyline, without repeated points; null for bad input
	 */
	public static DibSmart.Point genPolyPoint(DibPoint[] pts, int num, boolean bclose)
	{
		if (pts == null || num < 2 || num > pts.length)
			return null;

		DibSmart.Point poly = new DibSmart.Point();
		int lastx = pts[0].x;
		int lasty = pts[0].y;
		poly.add(lastx, lasty);

		int spans = bclose ? num : num - 1;
		for (int i = 0; i < spans; i++)
		{
			DibPoint p1 = pts[i];
			DibPoint p2 = pts[(i + 1) % num];
			// The open ends reuse the end point, so the curve leaves and enters them straight.
			DibPoint p0 = (i > 0 || bclose) ? pts[(i - 1 + num) % num] : p1;
			DibPoint p3 = (i + 2 < num || bclose) ? pts[(i + 2) % num] : p2;

			float c1x = p1.x + (p2.x - p0.x) / 6.0f;
			float c1y = p1.y + (p2.y - p0.y) / 6.0f;
			float c2x = p2.x - (p3.x - p1.x) / 6.0f;
			float c2y = p2.y - (p3.y - p1.y) / 6.0f;

			// About one vertex every 4 pixels of chord, 1..64 per span.
			float chord = (float)Math.hypot(p2.x - p1.x, p2.y - p1.y);
			int steps = Math.max(1, Math.min(64, (int)(chord / 4)));
			for (int s = 1; s <= steps; s++)
			{
				float t = (float)s / steps;
				float u = 1 - t;
				float b0 = u * u * u, b1 = 3 * u * u * t, b2 = 3 * u * t * t, b3 = t * t * t;
				int x = Math.round(b0 * p1.x + b1 * c1x + b2 * c2x + b3 * p2.x);
				int y = Math.round(b0 * p1.y + b1 * c1y + b2 * c2y + b3 * p2.y);
				if (x == lastx && y == lasty)
					continue;
				poly.add(x, y);
				lastx = x;
				lasty = y;
			}
		}
		return poly;
	}
}
