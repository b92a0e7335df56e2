/*
 * Wraps Android's GestureDetector so that scroll gestures shift the owning GestureClass's matrix,
 * pass the shift on as a move offset and refresh the view.
 */
package com.sylelix.drawing.paint.common.fly;

import android.view.GestureDetector;
import android.view.MotionEvent;

// inner detector
public class GestureInnerMove {
	// move detector
	public static class SimpleListener extends GestureDetector.SimpleOnGestureListener {
		private GestureClass m_gesture;
		public SimpleListener(GestureClass gesture)
		{
			super();
			m_gesture=gesture;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY)
		{
			FlyMatrix fmatrix=m_gesture.gesGetMatrix();
			
			// The scroll distances are the old position minus the new one, so they are negated and
			// truncated, e.g. 3.7 becomes a move of -3, and sub-pixel scrolls are dropped.
			int ix=-(int)distanceX;
			int iy=-(int)distanceY;
			if(ix!=0||iy!=0) {
				fmatrix.moveTo(fmatrix.getX()+ix,fmatrix.getY()+iy);
				m_gesture.moveOffset(ix,iy);
				m_gesture.invalidate();
				m_gesture.syncUI(1);
			}
			return false;
		}
	}
	
	// inner
	public GestureDetector m_inner;
	
	// lifetime
	public GestureInnerMove(GestureClass gesture)
	{
		m_inner=new GestureDetector(gesture.getContext(),
			new SimpleListener(gesture));
	}
	
	// api
	public boolean onTouchEvent(MotionEvent event)
	{
		return m_inner.onTouchEvent(event);
	}
}
