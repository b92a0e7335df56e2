/*
 * Turns raw touch events into a long-press signal for a DrawView. A down event records its
 * position and posts a runnable that calls performLongClick after the system long-press timeout.
 * Moving past TOUCH_SLOP on either axis, lifting, or a cancel removes that runnable first. dispose
 * drops the pending runnable and the view, and dispatchTouchEvent must not be called after it
 * because it uses the view.
 */
package com.sylelix.drawing.paint.common.fly;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class LongClick {
    private Runnable mLongPressRunnable;
    private int mLastMotionX = 0;
    private int mLastMotionY = 0;
    /**
     * Fixed distance in event coordinates, checked per axis against the down point; down at
     * (100,100) then a move to (115,125) cancels, since 25 > 20.
     */
    private static final int TOUCH_SLOP = 20;
    private boolean isMoved = false;//防止长按后的毛刺

    private DrawView mView;

    public LongClick(DrawView view) {
        mView = view;
        mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                if (mView == null) {
                    return;
                }
                mView.performLongClick();
            }
        };
    }

    public void dispose() {
        if (mLongPressRunnable != null) {
            mView.removeCallbacks(mLongPressRunnable);
            mLongPressRunnable = null;
        }
        mView = null;
    }

    public int getX() {
        return mLastMotionX;
    }

    public int getY() {
        return mLastMotionY;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case (MotionEvent.ACTION_MOVE):
                // Once the slop is exceeded, later moves skip the check until the next down clears
                // the flag.
                if (!isMoved) {
                    if (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
                        isMoved = true;
                        mView.removeCallbacks(mLongPressRunnable);//移动的超过范围，取消长按
                    }
                }
                break;
            case (MotionEvent.ACTION_DOWN):
                mLastMotionX = x;
                mLastMotionY = y;
                isMoved = false;
                mView.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case (MotionEvent.ACTION_UP):
            case (MotionEvent.ACTION_CANCEL):
                mView.removeCallbacks(mLongPressRunnable);
                break;
            default:
                break;
        }
        // Every event is reported as consumed, whatever its action.
        return true;
    }
}
