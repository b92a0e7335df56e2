/*
 * Makes a ViewPager whose swiping can be switched off with setScroll(false), and whose
 * single-argument setCurrentItem always jumps to the page without animation.
 */
package com.sylelix.drawing.paint.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean isScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (isScroll) {
            return super.onTouchEvent(motionEvent);
        }
        // With scrolling off, both overrides return false, so the pager neither takes nor
        // intercepts touches and they stay with its children.
        return isScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (isScroll) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return isScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // Passing false for smoothScroll makes every page change from this call an immediate jump.
        setCurrentItem(item, false);
    }
}
