package com.sylelix.drawing.paint.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered by dragging: a long press on a row where the listener's
 * canDrag agrees lifts a picture of the row, which follows the finger; each row it passes is
 * exchanged with the dragged one (one step at a time) through canExchange/onExchange, and
 * stopExchange closes the drag. A plain tap on a row is reported to the listener's click.
 */
public class DragListView extends ListView {

    /**
     * What the list asks and tells while dragging.
     */
    public interface DragItemListener {
        /** Moves the row at start to end (neighbours); true if the data changed. */
        boolean canExchange(int start, int end);

        /** Called after an exchange with the row views at the two positions (either may be null). */
        void onExchange(int start, int end, View beforeView, View currentView);

        /** The drag that began at start ended at end. */
        boolean stopExchange(int start, int end);

        /** Whether a press at (downX, downY), in list coordinates, may drag itemView. */
        boolean canDrag(View itemView, int downX, int downY);

        void click(int position, View view);

        void beforeDrawingCache(View itemView);

        /** May replace the picture that follows the finger; null keeps drawingCache. */
        Bitmap afterDrawingCache(View itemView, Bitmap drawingCache);
    }

    /**
     * Listener whose onExchange slides the displaced row into its new place; the rest do nothing.
     */
    public static class SimpleAnimationDragItemListener implements DragItemListener {
        @Override
        public boolean canExchange(int start, int end) {
            return false;
        }

        @Override
        public void onExchange(int start, int end, View beforeView, View currentView) {
            View moved = beforeView;
            if (moved == null || moved.getHeight() == 0) return;
            float from = end > start ? moved.getHeight() : -moved.getHeight();
            ObjectAnimator.ofFloat(moved, View.TRANSLATION_Y, from, 0f).setDuration(150).start();
        }

        @Override
        public boolean stopExchange(int start, int end) {
            return false;
        }

        @Override
        public boolean canDrag(View itemView, int downX, int downY) {
            return true;
        }

        @Override
        public void click(int position, View view) {
        }

        @Override
        public void beforeDrawingCache(View itemView) {
        }

        @Override
        public Bitmap afterDrawingCache(View itemView, Bitmap drawingCache) {
            return null;
        }
    }

    private DragItemListener listener;
    private final int touchSlop;
    private final Paint dragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int downX, downY, lastY;
    private int downPosition = INVALID_POSITION;
    private boolean moved;
    private boolean dragging;
    private int startPosition, dragPosition;
    /** Distance from the top of the dragged row to the finger. */
    private int dragOffset;
    private Bitmap dragBitmap;
    private final Runnable startDrag = this::startDrag;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragPaint.setAlpha(200);
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null && !dragging) listener.click(position, view);
        });
    }

    public void setDragItemListener(DragItemListener listener) {
        this.listener = listener;
    }

    public boolean isDragging() {
        return dragging;
    }

    private View rowAt(int position) {
        return getChildAt(position - getFirstVisiblePosition());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = lastY = (int) ev.getY();
            moved = false;
            removeCallbacks(startDrag);
            downPosition = pointToPosition(downX, downY);
            View row = downPosition == INVALID_POSITION ? null : rowAt(downPosition);
            if (row != null && listener != null && listener.canDrag(row, downX, downY)) {
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
            }
        } else {
            track(ev);
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) track(ev);
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastY = (int) ev.getY();
                dragTo(lastY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                return true;
        }
        return true;
    }

    /** Cancels a pending long press once the finger wanders or lifts. */
    private void track(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                moved = true;
                if (!dragging) removeCallbacks(startDrag);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(startDrag);
        }
    }

    private void startDrag() {
        if (dragging || moved || downPosition == INVALID_POSITION) return;
        View row = rowAt(downPosition);
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) return;
        listener.beforeDrawingCache(row);
        Bitmap cache = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(cache));
        Bitmap custom = listener.afterDrawingCache(row, cache);
        dragBitmap = custom != null ? custom : cache;
        dragOffset = downY - row.getTop();
        startPosition = dragPosition = downPosition;
        dragging = true;
        requestDisallowInterceptTouchEvent(true);
        // The list stops its own press/scroll handling of this gesture.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        requestLayout();
        invalidate();
    }

    private void dragTo(int y) {
        int target = pointToPosition(getWidth() / 2, Math.max(0, Math.min(y, getHeight() - 1)));
        if (target == INVALID_POSITION) {
            if (y < 0 || (getChildCount() > 0 && y < getChildAt(0).getTop())) target = getFirstVisiblePosition();
            else target = getLastVisiblePosition();
        }
        target = Math.max(0, Math.min(target, getCount() - 1));
        while (dragPosition != target) {
            int next = dragPosition + (target > dragPosition ? 1 : -1);
            if (!listener.canExchange(dragPosition, next)) break;
            View before = rowAt(dragPosition);
            View current = rowAt(next);
            listener.onExchange(dragPosition, next, before, current);
            dragPosition = next;
        }
        int edge = getHeight() / 8;
        if (y < edge) smoothScrollBy(-edge / 2, 50);
        else if (y > getHeight() - edge) smoothScrollBy(edge / 2, 50);
        requestLayout();
        invalidate();
    }

    private void stopDrag() {
        dragging = false;
        if (dragBitmap != null) dragBitmap = null;
        requestLayout();
        invalidate();
        listener.stopExchange(startPosition, dragPosition);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(dragging && getFirstVisiblePosition() + i == dragPosition ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, 0, lastY - dragOffset, dragPaint);
        }
    }
}
