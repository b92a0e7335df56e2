/*
 * Collects points in an ordered list held by the nested Point class. Each add stores a point made
 * by DibPoint.create, getPoint reads one back by index, and export builds an array of the same
 * length by passing every stored point through DibPoint.create again. dispose empties the list so
 * the object can be filled again.
 */
package com.sylelix.drawing.paint.common.dib;

import java.util.ArrayList;

public class DibSmart {
	public static class Point {
		private ArrayList<DibPoint> m_pt = new ArrayList<DibPoint>();
		public void dispose() {
			clear();
		}
		private void clear() {
			m_pt.clear();
		}
		public int getNum() {
			return m_pt.size();
		}
		public DibPoint getPoint( int seq ) {
			// Any index outside 0..size-1, negative ones included, gives null rather than an
			// exception.
			if( seq < 0 || seq >= m_pt.size() ) return null;
			return m_pt.get( seq );
		}
		public void add( int x, int y ) {
			DibPoint pt = DibPoint.create( x, y );
			m_pt.add( pt );
		}
		public void add( DibPoint pt ) {
			if( pt == null ) return;
			DibPoint pt_inner = DibPoint.create( pt );
			m_pt.add( pt_inner );
		}
		public void add( Point pt ) {
			if( pt == null ) return;
			// The source must be another list: getNum() is read again on every pass. Its point
			// objects are added as copies.
			for( int i = 0; i < pt.getNum(); i++ ) {
				m_pt.add( DibPoint.create( pt.getPoint( i ) ) );
			}
		}
		public DibPoint[] export() {
			int num = this.getNum();
			DibPoint pt[] = new DibPoint[ num ];
			for( int i = 0; i < num; i++ ) {
				pt[ i ] = DibPoint.create( this.getPoint( i ) );
			}
			return pt;
		}
	}
}
