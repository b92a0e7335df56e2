/*
 * Mutable integer point with public fields, factory methods, and conversion to and from
 * android.graphics.Point.
 */
package com.sylelix.drawing.paint.common.dib;

import android.graphics.Point;

public class DibPoint {

	public int x = 0;
	public int y = 0;

	public void report() {
		DibEnv.report( String.format( "point(%d,%d)", x, y ) );
	}

	public void make() {
		x = 0;
		y = 0;
	}

	public void make( int x_, int y_ ) {
		x = x_;
		y = y_;
	}

	public void make( DibPoint pt ) {
		// A null argument leaves the point unchanged.
		if (pt != null)
			make( pt.x, pt.y );
	}

	public void offset( int x2, int y2 ) {

		x += x2;
		y += y2;
	}

	public void fromSystem( Point pt ) {
		make( pt.x, pt.y );
	}

	public Point toSystem() {
		return new Point( x, y );
	}

	public static DibPoint create() {
		return new DibPoint();
	}

	public static DibPoint create( int x_, int y_ ) {
		DibPoint pt = new DibPoint();
		pt.make( x_, y_ );
		return pt;
	}

	public static DibPoint create( DibPoint pt ) {
		DibPoint pt2 = new DibPoint();
		pt2.make( pt );
		return pt2;
	}
}
