/*
 * Wraps an Android GestureDetector so a DrawView can feed it raw touch events and get double taps
 * back as integer coordinates through its own onDoubleTap.
 */
package com.sylelix.drawing.paint.common.fly;

import android.view.GestureDetector;
import android.view.MotionEvent;

//双击事件
public class DoubleTap {
    
    public static class SimpleListener extends GestureDetector.SimpleOnGestureListener {
        
        private DrawView m_parent = null;
        
        public SimpleListener(DrawView parent) {
            super();
            m_parent = parent;
        }
        
        /**
         * Truncates the float position toward zero and returns true, so the detector treats the
         * tap as consumed.
         */
        public boolean onDoubleTap(MotionEvent e) {
            m_parent.onDoubleTap((int)e.getX(), (int)e.getY());
            return true;
        }
        
    }
    
    public GestureDetector m_inner = null;
    
    public DoubleTap(DrawView parent) {
        m_inner = new GestureDetector(
                parent.getContext(), new SimpleListener(parent));

    }
    
    public void dispose() {
        m_inner = null;
    }
    
    /**
     * After dispose, events are ignored and false is returned.
     */
    public boolean onTouchEvent(MotionEvent e) {
        if (m_inner == null) {
            return false;
        }
        return m_inner.onTouchEvent(e);
    }
    
}
