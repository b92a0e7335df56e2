/*
 * Makes a draggable colour holder that tells taps apart from drags by time and distance.
 * ACTION_DOWN resets the drag flag and records the time, the raw point and the parent metrics.
 * ACTION_MOVE, once 200 ms have passed, marks a drag as soon as the pending displacement reaches 2
 * px, firing AttachDragCallBack.start() once, and moves the view clamped to the parent. ACTION_UP
 * calls click() for a touch under 200 ms, or, after a drag, jumps back to firstX/firstY and passes
 * the end point to the drag callback.
 */
package com.sylelix.drawing.paint.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.tools.LogUtil;

/**
 * Draggable colour holder. A quick tap reports click(). A drag returns the view to its home
 * position (firstX/firstY) and reports the raw point where the drag ended. Edge snapping
 * (customIsAttach) is off unless the layout turns it on, so the view stays at home.
 */
public class AttachColorLinearLayout extends LinearLayout {
    //移动活动，是否移动到边界之后松开贴住边界
    private boolean customIsAttach;
    private boolean customIsDrag;
    private float mLastRawX;
    private float mLastRawY;

    private final String TAG = "AttachButton";
    /**
     * Set on the first accepted move of at least 2 px and cleared on down. It decides the return
     * value and whether the release counts as a drag.
     */
    private boolean isDrug = false;
    private int mRootMeasuredWidth = 0;
    private int mRootMeasuredHeight = 0;
    private int mRootTopY = 0;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Home position, given by the caller through setFirstX/setFirstY and 0 until then. The view is
     * put back here at the end of every drag.
     */
    private float firstX = 0;
    private float firstY = 0;

    public AttachColorLinearLayout(Context context) {
        this(context, null);
    }

    public AttachColorLinearLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public AttachColorLinearLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        setClickable(true);
        initAttrs(context, attr);
    }

    private void initAttrs(Context context, AttributeSet attr) {
        TypedArray arr = context.obtainStyledAttributes(attr, R.styleable.AttachView);
        // Snapping defaults to off here, unlike the other attach layouts.
        customIsAttach = arr.getBoolean(R.styleable.AttachView_customIsAttach, false);
        customIsDrag = arr.getBoolean(R.styleable.AttachView_customIsDrag, true);
        arr.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void setFirstX(float firstX) {
        this.firstX = firstX;
    }

    public void setFirstY(float firstY) {
        this.firstY = firstY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (customIsDrag) {
            float currentRawX = event.getRawX();
            float currentRawY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil.e("down.." + event.getX());
                    startTime = System.currentTimeMillis();
                    // Clearing the flag here stops the previous gesture from marking this one as a
                    // drag.
                    isDrug = false;
                    mLastRawX = currentRawX;
                    mLastRawY = currentRawY;
                    ViewGroup rootLayout = (ViewGroup) getParent();
                    if (rootLayout != null) {
                        int location[] = new int[2];
                        //获取布局距离整个窗口左边和顶边的距离
                        rootLayout.getLocationInWindow(location);
                        mRootMeasuredHeight = rootLayout.getMeasuredHeight();
                        mRootMeasuredWidth = rootLayout.getMeasuredWidth();
                        mRootTopY = location[1];
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    endTime = System.currentTimeMillis();
                    // Before 200 ms, or with the finger outside the parent's rectangle, a move
                    // changes nothing, so its displacement carries over to the next accepted move.
                    if (endTime - startTime > 200 && currentRawX >= 0 &&
                            currentRawX <= mRootMeasuredWidth && currentRawY >= mRootTopY
                            && currentRawY <= mRootMeasuredHeight + mRootTopY) {
                        float displacementX = currentRawX - mLastRawX;
                        float displacementY = currentRawY - mLastRawY;

                        // A displacement of (1, 1) gives about 1.41 and is not yet a drag. A
                        // displacement of (3, 4) gives 5, which sets the flag and calls start().
                        // Because the test runs only while the flag is false, start() fires at
                        // most once per gesture.
                        double range = Math.sqrt(displacementX * displacementX + displacementY * displacementY);
                        if (!isDrug) {
                            if (range < 2) {
                                isDrug = false;
                            } else {
                                isDrug = true;
                                if (attachDragCallBack != null) {
                                    attachDragCallBack.start();
                                }
                            }
                        }
                        //step1:get view current XY
                        float curX = getX();
                        float curY = getY();
                        float toX = curX + displacementX;
                        float toY = curY + displacementY;


                        // Same clamping as the move itself. The view stays inside the parent, from
                        // 0 to parent size minus view size.
                        if (toX > 5 || toY > 5) {
                            float maxX = mRootMeasuredWidth - getWidth();
                            float maxY = mRootMeasuredHeight - getHeight();

                            if (toX < 0) {
                                toX = 0;
                            } else if (toX > maxX) {
                                toX = maxX;
                            }
                            if (toY < 0) {
                                toY = 0;
                            } else if (toY > maxY) {
                                toY = maxY;
                            }
                            setX(toX);
                            setY(toY);
                            mLastRawX = currentRawX;
                            mLastRawY = currentRawY;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    LogUtil.e("up.." + event.getX());
                    endTime = System.currentTimeMillis();
                    // A release at exactly 200 ms is neither a tap nor a drag end, so no callback
                    // fires.
                    if (endTime - startTime < 200) {
                        if (attachCallBack != null) {
                            attachCallBack.click();
                        }
                    }

                    // The reported point is the last applied raw position, truncated to int, so
                    // 123.7 becomes 123.
                    if (isDrug && endTime - startTime > 200) {
                        setX(firstX);
                        setY(firstY);
                        if (attachDragCallBack != null) {
                            attachDragCallBack.click((int) mLastRawX, (int) mLastRawY);
                        }
                    }

                    // Runs after the home reset, so when enabled the animation moves X to a side
                    // edge from the home position.
                    if (customIsAttach && endTime - startTime > 200 && isDrug) {
                        float halfWidth = mRootMeasuredWidth / 2;
                        if (mLastRawX <= halfWidth) {
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(0).start();
                        } else {
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500)
                                    .x(mRootMeasuredWidth - getWidth()).start();
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // While dragging, the event is consumed here without LinearLayout's own press and click
        // handling.
        if (isDrug) {
            return isDrug;
        } else {
            return super.onTouchEvent(event);
        }
    }


    private AttachCallBack attachCallBack;
    private AttachDragCallBack attachDragCallBack;

    public void setAttachCallBack(AttachCallBack attachCallBack) {
        this.attachCallBack = attachCallBack;
    }

    public void setAttachDragCallBack(AttachDragCallBack attachDragCallBack) {
        this.attachDragCallBack = attachDragCallBack;
    }

    public interface AttachCallBack {
        void click();
    }

    /**
     * start() fires when a drag begins, and click(x, y) fires with the raw screen point where it
     * ended.
     */
    public interface AttachDragCallBack {
        void start();

        void click(int x, int y);
    }
}
