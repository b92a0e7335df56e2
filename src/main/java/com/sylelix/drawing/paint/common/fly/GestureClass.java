/*
 * Base for multi-touch transform handling: subclasses supply the matrix to change and a hit test.
 * Events with two or more pointers are fed to scale, rotate and move detectors that write into
 * that matrix. The class tracks whether a scale or rotate is in progress, and for subclasses whose
 * isUI is true it tells the view's delegate to show or hide the scale and angle readout.
 */
package com.sylelix.drawing.paint.common.fly;

import android.content.Context;
import android.view.MotionEvent;

public class GestureClass {
	// data
	private GestureInnerMove m_gesture_move;
	private GestureInnerScale m_gesture_scale;
	private GestureInnerRotate m_gesture_rotate;
	private boolean m_bscale,m_brotate;

	// virtual api
	public boolean isValid()
	{
		// Valid only while the subclass returns a matrix; the base returns null, so a plain
		// instance ignores all events.
		FlyMatrix fmatrix=gesGetMatrix();
		if(fmatrix==null)
			return false;
		return true;
	}

	// virtual function
	public FlyMatrix gesGetMatrix()
	{
		return null;
	}
	public boolean gesHitTest(int x,int y)
	{
		return false;
	}
	public boolean isUI()
	{
		return false;
	}
	
	// lifetime
	public GestureClass()
	{
		reset();
		// Detectors are created after reset, which nulls them; they take their context from the
		// shared DrawView instance.
		m_gesture_move=new GestureInnerMove(this);
		m_gesture_scale=new GestureInnerScale(this);
		m_gesture_rotate=new GestureInnerRotate(this);
	}
	private void reset()
	{
		m_benable=true;
		m_gesture_move=null;
		m_gesture_scale=null;
		m_gesture_rotate=null;
		m_bscale=false;
		m_brotate=false;
	}

	// enable
	public boolean m_benable;
	public boolean isEnable() { return m_benable; }
	public void setEnable(boolean bvalue) { m_benable=bvalue; }
	
	// rotate
	public boolean isRotate()
	{
		return m_brotate;
	}
	public void setRotate(boolean bvalue)
	{
		m_brotate=bvalue;
		syncUI(0);
	}
	
	// scale
	public boolean isScale()
	{
		return m_bscale;
	}
	public void setScale(boolean bvalue)
	{
		m_bscale=bvalue;
		syncUI(0);
	}
	
	// is mode
	public boolean isMode()
	{
		if(m_bscale)
			return true;
		if(m_brotate)
			return true;
		return false;
	}

	// ui power
	public void syncUI(int kind)
	{
		if(isUI()==false)
			return;
		FlyMatrix fmatrix;
		fmatrix=gesGetMatrix();
		if(fmatrix==null)
			return;
		// Kind 0 shows the readout only while scaling or rotating and hides it otherwise, while
		// any other kind always shows it. The angle is shown minus 180, e.g. rotate 90 shows -90.
		if(kind==0) {
			if(isMode()==false) {
				DrawView.me.getDelegate().uiGestureHide();
			}
			else {
				DrawView.me.getDelegate().uiGestureShow(fmatrix.getScale(),-180+fmatrix.getRotate());
			}
		}
		else {
			DrawView.me.getDelegate().uiGestureShow(fmatrix.getScale(),-180+fmatrix.getRotate());
		}
	}
	
	// move offset
	public void moveOffset(int dx,int dy)
	{
		if(isValid()==false)
			return;
		// Move deltas go to the scale and rotate listeners, which add them only while their own
		// gesture is active.
		m_gesture_scale.offset(dx,dy);
		m_gesture_rotate.offset(dx,dy);
	}

	// help
	public Context getContext()
	{
		return DrawView.me.getContext();
	}
	public void invalidate()
	{
		DrawView.me.invalidate();
	}
	
	// on touch event
	public boolean onTouchEvent(MotionEvent event)
	{
		if(isValid()==false)
			return false;
		// Single-pointer events are declined, so one-finger input is left to other handlers.
		if(event.getPointerCount()<=1)
			return false;
		if(isEnable()==false)
			return false;
		
		// check on fly bitmap
		gesGetMatrix();
		if(gesHitTest((int)event.getX(),(int)event.getY())==false)
			return false;
		
		// detector
		m_gesture_scale.onTouchEvent(event);
		m_gesture_rotate.onTouchEvent(event);
		m_gesture_move.onTouchEvent(event);
		return true;
	}
}
