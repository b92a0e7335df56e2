/*
 * Makes a LinearLayout that can be dragged inside its parent and that acts as a two-sided button.
 * ACTION_DOWN records the time, the raw touch point and the parent's size and window top.
 * ACTION_MOVE shifts the view by the raw displacement, clamped to the parent. ACTION_UP either
 * reports a quick tap through AttachCallBack, choosing pre() or next() by where the tap landed, or
 * bounces the view to the top or bottom edge after a longer touch.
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

public class AttachBtnLinearLayout extends LinearLayout {
    //移动活动，是否移动到边界之后松开贴住边界
    private boolean customIsAttach;
    /**
     * When false, onTouchEvent skips all of the drag and tap logic and only returns the
     * LinearLayout result.
     */
    private boolean customIsDrag;
    /**
     * Raw screen point of the last applied move, or of the down event. Displacement is measured
     * from here, so moves that are rejected add up into the next accepted one.
     */
    private float mLastRawX;
    private float mLastRawY;

    private final String TAG = "AttachButton";
    private int mRootMeasuredWidth = 0;
    private int mRootMeasuredHeight = 0;
    /**
     * Parent's top in window coordinates, taken on each ACTION_DOWN. It shifts the raw Y bounds
     * check and the snap test into parent space.
     */
    private int mRootTopY = 0;
    /**
     * Down time. Moves only count after 150 ms, and a release before 200 ms counts as a tap.
     */
    private long startTime = 0;
    private long endTime = 0;

    public AttachBtnLinearLayout(Context context) {
        this(context, null);
    }

    public AttachBtnLinearLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public AttachBtnLinearLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        // Being clickable makes super.onTouchEvent claim the events, so the gesture keeps arriving
        // here.
        setClickable(true);
        initAttrs(context, attr);
    }

    private void initAttrs(Context context, AttributeSet attr) {
        TypedArray arr = context.obtainStyledAttributes(attr, R.styleable.AttachView);
        // Edge snapping is on unless the layout turns it off.
        customIsAttach = arr.getBoolean(R.styleable.AttachView_customIsAttach, true);
        customIsDrag = arr.getBoolean(R.styleable.AttachView_customIsDrag, true);
        arr.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        // Returning true whatever the children did keeps this view the target for the rest of the
        // gesture.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (customIsDrag) {
            float currentRawX = event.getRawX();
            float currentRawY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startTime = System.currentTimeMillis();
                    mLastRawX = currentRawX;
                    mLastRawY = currentRawY;
                    // Parent metrics are reread on every down, so a resize between gestures is
                    // picked up.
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
                    // X is checked against 0..width in raw coordinates, while Y is offset by the
                    // parent's window top.
                    if (endTime - startTime > 150 && currentRawX >= 0 &&
                            currentRawX <= mRootMeasuredWidth && currentRawY >= mRootTopY
                            && currentRawY <= mRootMeasuredHeight + mRootTopY) {
                        float displacementX = currentRawX - mLastRawX;
                        float displacementY = currentRawY - mLastRawY;


                        //step1:get view current XY
                        float curX = getX();
                        float curY = getY();
                        float toX = curX + displacementX;
                        float toY = curY + displacementY;


                        // A move whose targets are both at most 5 (for example toX 3, toY 4) is
                        // dropped and the last raw point is kept.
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

                            // While the view's top is within two dp_10 of the parent's vertical
                            // centre, its X cannot go below dp_10 + 5. For example, with dp_10 =
                            // 20 px and a height of 800, a toY between 360 and 440 lifts a toX of
                            // 10 to 25.
                            float dp10 = getResources().getDimension(R.dimen.dp_10);
                            // Integer division happens before the float conversion, so a height of
                            // 801 gives 400.
                            float rootCenter = mRootMeasuredHeight / 2;

                            if (toX < dp10 + 5 && toY > rootCenter - dp10 * 2 && toY < rootCenter + dp10 * 2) {
                                toX = dp10 + 5;
                            }

                            setX(toX);
                            setY(toY);
                            mLastRawX = currentRawX;
                            mLastRawY = currentRawY;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    endTime = System.currentTimeMillis();
                    // A tap's local X picks the action: below dp_28 calls pre(), above dp_38 calls
                    // next(), and between the two nothing happens. With dp_28 = 56 px, x = 30
                    // calls pre().
                    if (endTime - startTime < 200) {
                        if (attachCallBack != null) {
                            float ownX = event.getX();
                            float ownY = event.getY();

                            float width28 = getResources().getDimension(R.dimen.dp_28);
                            float width38 = getResources().getDimension(R.dimen.dp_38);
                            LogUtil.e("up.." + "ownX:" + ownX + " - " + width28 + "," + "ownY" + ownY + " - " + width38);
                            if (ownX < width28) {
                                attachCallBack.pre();
                            }
                            if (ownX > width38) {
                                attachCallBack.next();
                            }
                        }
                    }


                    // Snaps vertically by comparing the last applied raw Y, taken relative to the
                    // parent top, with half the parent height.
                    if (customIsAttach && endTime - startTime > 200) {
                        float halfHeight = mRootMeasuredHeight / 2;
                        if (mLastRawY - mRootTopY <= halfHeight) {
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500).y(0).start();
                        } else {
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500)
                                    .y(mRootMeasuredHeight - getHeight()).start();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        // The switch never changes the return value. It is whatever LinearLayout reports for a
        // clickable view.
        return super.onTouchEvent(event);
    }

    private AttachCallBack attachCallBack;

    public void setAttachCallBack(AttachCallBack attachCallBack) {
        this.attachCallBack = attachCallBack;
    }

    public interface AttachCallBack {
        void pre();

        void next();
    }
}
