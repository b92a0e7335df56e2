/*
 * Makes a LinearLayout that can be dragged inside its parent. A short touch is a tap, and a longer
 * touch that moves at least 2 px is a drag. ACTION_DOWN records the time, the raw point and the
 * parent metrics. ACTION_MOVE moves the view clamped to the parent and sets the drag flag.
 * ACTION_UP calls AttachCallBack.click() for a touch under 200 ms. After a drag it reports the
 * final raw point to AttachDragCallBack and, when snapping is on, bounces the view to the nearer
 * side edge.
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

public class AttachLinearLayout extends LinearLayout {
    //移动活动，是否移动到边界之后松开贴住边界
    private boolean customIsAttach;
    private boolean customIsDrag;
    private float mLastRawX;
    private float mLastRawY;

    private final String TAG = "AttachButton";
    /**
     * Cleared on down and set by the first accepted move of 2 px or more. It selects the return
     * value and whether the release is treated as a drag.
     */
    private boolean isDrug = false;
    private int mRootMeasuredWidth = 0;
    private int mRootMeasuredHeight = 0;
    /**
     * Window Y of the parent's top. Only the raw Y bounds check in ACTION_MOVE uses it.
     */
    private int mRootTopY = 0;
    private long startTime = 0;
    private long endTime = 0;

    public AttachLinearLayout(Context context) {
        this(context, null);
    }

    public AttachLinearLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public AttachLinearLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        setClickable(true);
        initAttrs(context, attr);
    }

    private void initAttrs(Context context, AttributeSet attr) {
        TypedArray arr = context.obtainStyledAttributes(attr, R.styleable.AttachView);
        // Snapping defaults to on, so a drag ends at the left or right edge unless the layout
        // disables it.
        customIsAttach = arr.getBoolean(R.styleable.AttachView_customIsAttach, true);
        customIsDrag = arr.getBoolean(R.styleable.AttachView_customIsDrag, true);
        arr.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return true;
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
                    // Moves in the first 200 ms, or outside the parent's rectangle, are ignored,
                    // and their displacement adds to the next accepted move.
                    if (endTime - startTime > 200 && currentRawX >= 0 &&
                            currentRawX <= mRootMeasuredWidth && currentRawY >= mRootTopY
                            && currentRawY <= mRootMeasuredHeight + mRootTopY) {
                        float displacementX = currentRawX - mLastRawX;
                        float displacementY = currentRawY - mLastRawY;


                        // For example, a displacement of (3, 4) gives 5 and starts a drag, while
                        // (1, 1) gives about 1.41 and does not.
                        double range = Math.sqrt(displacementX * displacementX + displacementY * displacementY);
                        if (!isDrug) {
                            if (range < 2) {
                                isDrug = false;
                            } else {
                                isDrug = true;
                            }
                        }

                        //step1:get view current XY
                        float curX = getX();
                        float curY = getY();
                        float toX = curX + displacementX;
                        float toY = curY + displacementY;


                        // Both targets at most 5 means the move is skipped and mLastRawX/Y stay
                        // put.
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
                    if (endTime - startTime < 200) {
                        if (attachCallBack != null) {
                            attachCallBack.click();
                        }
                    }

                    // Passes the last applied raw point, truncated to int. The view itself stays
                    // where it was dropped unless snapping moves it.
                    if (isDrug && endTime - startTime > 200 ) {
                        if (attachDragCallBack != null) {
                            attachDragCallBack.click((int) mLastRawX, (int) mLastRawY);
                        }
                    }

                    if (customIsAttach && endTime - startTime > 200 && isDrug) {
                        // Integer division of the parent width. With a width of 1080, the half is
                        // 540, and a last raw X of 600 sends the view to 1080 minus its own width.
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

        // Once a drag has begun, LinearLayout never sees the events, so its press and click
        // handling stays out.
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
     * Receives the raw screen point where a drag ended.
     */
    public interface AttachDragCallBack {
        void click(int x, int y);
    }
}
