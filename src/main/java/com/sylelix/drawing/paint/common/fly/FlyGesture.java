/*
 * Routes touch events to one of three gesture handlers held in fixed slots. Only the registered
 * handler in the highest slot gets events, so a misc gesture overrides an op gesture, which
 * overrides the file gesture, while isMode asks all of them.
 */
package com.sylelix.drawing.paint.common.fly;

import android.view.MotionEvent;

public class FlyGesture
{
	private DrawView m_parent;
	private GestureClass[] m_gestures;

	public static final int ID_FILE = 0;
	public static final int ID_OP = 1;
	public static final int ID_MISC = 2;
	public static final int ID_NUM = 3;

	public FlyGesture(DrawView parent)
	{
		m_parent = parent;

		m_gestures = new GestureClass[ID_NUM];
		for (int i = 0; i < ID_NUM; i++)
		{
			m_gestures[i] = null;
		}
	}
	
	/**
	 * Registering null in a slot lets events fall back to the next lower one.
	 */
	private GestureClass getCurrent()
	{
		for ( int i = ID_NUM - 1 ; i >= 0 ; i -- )
		{
			if ( m_gestures[i] != null )
				return m_gestures[i];
		}
		return null;
	}

	/**
	 * The file gesture is set only here, so before init onTouchEvent reaches only an op or misc
	 * handler, or returns false.
	 */
	public void init()
	{
		//注册基本手势
		m_gestures[ID_FILE] = new FlyFileGesture(m_parent.getFile());
	}
	
	public void regOp(GestureClass gesture)
	{
		m_gestures[ID_OP] = gesture;
	}
	
	public void regMisc(GestureClass gesture)
	{
		m_gestures[ID_MISC] = gesture;
	}
	
	public boolean isMode()
	{
		for ( int i = ID_FILE; i < ID_NUM ; i ++ )
		{
			if (m_gestures[i] != null && m_gestures[i].isMode())
				return true;
		}
		return false;
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		GestureClass gesture = getCurrent();
		if ( gesture == null ) return false;
		return gesture.onTouchEvent(event);
	}
}
