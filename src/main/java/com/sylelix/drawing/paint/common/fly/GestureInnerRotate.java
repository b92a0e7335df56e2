/*
 * Connects a rotation detector to a GestureClass. When a rotation begins it saves the matrix
 * position and angle and sets the rotate flag; during the rotation it sets the angle from the
 * saved value; at the end it clears the flag and the saved values. offset lets move gestures shift
 * the saved position while a rotation is running.
 */
package com.sylelix.drawing.paint.common.fly;

import android.view.MotionEvent;

import com.sylelix.drawing.paint.almeros.android.multitouch.RotateGestureDetector;

// rotate detector
public class GestureInnerRotate {
	// inner detector
	public static class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
		// data
		private GestureClass m_gesture;
		private int m_x,m_y;
		private int m_rotate;
		
		// lifetime
		public RotateListener(GestureClass gesture)
		{
			m_gesture=gesture;
			m_x=0;
			m_y=0;
			m_rotate=0;
		}
		
		// move offset
		public void offset(int dx,int dy)
		{
			if(m_gesture.isRotate()==false)
				return;
			m_x+=dx;
			m_y+=dy;
		}

		@Override
		public boolean onRotate(RotateGestureDetector detector) {

			// set rotate
			FlyMatrix fmatrix=m_gesture.gesGetMatrix();
			// The angle is relative to the one saved at begin: the delta is negated and truncated
			// before adding, e.g. a start of 30 and a delta of 45 give -15.
			fmatrix.setRotate((int)-detector.getRotationDegreesDelta()+m_rotate);
			
			// invalidate gesture
			m_gesture.invalidate();
			m_gesture.syncUI(1);
			return false;
		}

		@Override
		public boolean onRotateBegin(RotateGestureDetector detector) {
			FlyMatrix fmatrix=m_gesture.gesGetMatrix();
			
			// rotate
			m_gesture.setRotate(true);
			m_x=fmatrix.getX();
			m_y=fmatrix.getY();
			// Saving the start angle here gives onRotate a fixed base, so the delta is never added
			// to an already rotated value.
			m_rotate=fmatrix.getRotate();
			return true;
		}

		@Override
		public void onRotateEnd(RotateGestureDetector detector) {
			m_gesture.setRotate(false);
			m_x=0;
			m_y=0;
			m_rotate=0;
		}
	}
	
	// data
	public RotateGestureDetector m_inner;
	public RotateListener m_listener;
	
	// lifetime
	public GestureInnerRotate(GestureClass gesture)
	{
		m_listener=new RotateListener(gesture);
		m_inner=new RotateGestureDetector(gesture.getContext(),
			m_listener);
	}
	
	// api
	public void offset(int dx,int dy)
	{
		if(m_listener!=null)
			m_listener.offset(dx,dy);
	}
	public boolean onTouchEvent(MotionEvent event)
	{
		return m_inner.onTouchEvent(event);
	}
}
