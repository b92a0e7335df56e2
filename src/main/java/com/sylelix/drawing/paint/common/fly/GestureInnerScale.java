/*
 * Connects Android's ScaleGestureDetector to a GestureClass. The matrix scale and position are
 * saved when a pinch begins, each update sets the scale to the saved value times the detector's
 * factor, and the end clears the scale flag and restores the saved values to their defaults.
 * offset shifts the saved position while a pinch is running.
 */
package com.sylelix.drawing.paint.common.fly;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

// scale detector
public class GestureInnerScale {
	// inner detector
	public static class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		// data
		private GestureClass m_gesture;
		private int m_x,m_y;
		private float m_scale;

		// lifetime
		public ScaleListener(GestureClass gesture)
		{
			m_gesture=gesture;
			m_x=0;
			m_y=0;
			m_scale=1.0f;
		}
		
		// move offset
		public void offset(int dx,int dy)
		{
			if(m_gesture.isScale()==false)
				return;
			m_x+=dx;
			m_y+=dy;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			
			// find matrix
			FlyMatrix fmatrix=m_gesture.gesGetMatrix();
			
			// new scale
			float scaleFactor=detector.getScaleFactor();
			detector.getFocusX();
			detector.getFocusY();
			// The new scale is the saved start scale times the factor, e.g. 2.0 and 1.1 give 2.2.
			float scaleNew=m_scale*scaleFactor;
			fmatrix.getScale();

			// set scale
			fmatrix.setScale(scaleNew);
			
			// invalidate gesture
			m_gesture.invalidate();
			m_gesture.syncUI(1);
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// setScale(true) also refreshes the UI readout through syncUI.
			FlyMatrix fmatrix=m_gesture.gesGetMatrix();
			
			// scale
			m_gesture.setScale(true);
			m_x=fmatrix.getX();
			m_y=fmatrix.getY();
			m_scale=fmatrix.getScale();
			// Returning true lets the detector go on to deliver onScale events; false would end
			// this gesture at once.
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			m_gesture.setScale(false);
			m_x=0;
			m_y=0;
			// Reset to 1.0 so no stale base is left between pinches; the next begin sets it again
			// from the matrix.
			m_scale=1.0f;
		}
	}
	
	// data
	public ScaleGestureDetector m_inner;
	public ScaleListener m_listener;
	
	// lifetime
	public GestureInnerScale(GestureClass gesture)
	{
		m_listener=new ScaleListener(gesture);
		m_inner=new ScaleGestureDetector(gesture.getContext(),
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
