// Stand-in for the XPopup library: container of a partial popup that reports taps beside its content.
package com.lxj.xpopup.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.OnClickOutsideListener;

/**
 * FrameLayout that tells its OnClickOutsideListener about a tap (down and up without moving)
 * that falls inside it but outside every visible child.
 */
public class PartShadowContainer extends FrameLayout {
    private OnClickOutsideListener listener;
    private float downX, downY;

    public PartShadowContainer(Context context) {
        this(context, null);
    }

    public PartShadowContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartShadowContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickOutsideListener(OnClickOutsideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            boolean tap = Math.hypot(event.getX() - downX, event.getY() - downY)
                    < ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (tap && !onChild(event.getX(), event.getY()) && listener != null) listener.onClickOutside();
        }
        return true;
    }

    private boolean onChild(float x, float y) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) continue;
            child.getHitRect(rect);
            if (rect.contains((int) x, (int) y)) return true;
        }
        return false;
    }
}
