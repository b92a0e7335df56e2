/*
 * Keeps at most four color samples, each with a position, RGB values and opacity. add silently
 * drops any sample past the fourth, and reset starts over with four empty slots.
 */
package com.sylelix.drawing.paint.common.dib;

public class DibTag {
	public int num;
	public TagOne one[];
	public DibTag() {
		reset();
	}
	public void reset() {
		num = 0;
		one = new TagOne[ 4 ];
	}
	public void add( int x, int y, int r, int g, int b, float alpha ) {
		if( num >= 4 ) return;
		one[ num ] = new TagOne( x, y, r, g, b, alpha );
		num++;
	}
	public class TagOne {
		public int x, y;
		public int r, g, b, a;
		public float alpha;//alpha范围是0~1之间 float
		public TagOne( int x, int y, int r, int g, int b, float alpha ) {
			this.x = x;
			this.y = y;
			this.r = r;
			this.g = g;
			this.b = b;
			// The cast truncates, so alpha 0.5 gives a=127 (from 127.5).
			a = (int)(alpha*255);
			this.alpha = alpha;
		}
	};
}
