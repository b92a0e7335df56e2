// Stand-in for SmartRefreshLayout 1.x: a layout that refreshes on a pull down and loads more on a pull up.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one content view, a header above it and a footer below it (declared as children, else
 * made by the default creators). Dragging down while the content is at its top pulls the header
 * in; released past the trigger distance it stays open and the refresh listener runs until
 * finishRefresh. Dragging up at the content's bottom does the same with the footer and the
 * load-more listener until finishLoadMore. A pull does nothing without its listener, and with no
 * more data the footer only shows that state.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private State state = State.None;
    private int offset;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private boolean disableContentWhenRefresh;
    private float headerTriggerRate = 1f;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ValueAnimator animator;
    private final int touchSlop;
    private float downX, downY, dragStartY;
    private int dragDirection;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disabled) {
        disableContentWhenRefresh = disabled;
        return this;
    }

    @Override
    public RefreshLayout setHeaderTriggerRate(float rate) {
        headerTriggerRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        ensureParts();
        footer.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != State.None) return false;
        post(new Runnable() {
            @Override
            public void run() {
                if (state == State.None) startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The library's no-argument finishRefresh keeps the header open for a short minimum time
        // after it opened. This one asks for no delay at all.
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != State.Refreshing) return;
                // The header's onFinish gives back no display time here, so the header starts
                // closing at once. In the library the returned delay holds it open first.
                header.onFinish(SmartRefreshLayout.this, true);
                setState(State.None);
                animateTo(0);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    private RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMore) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == State.Loading) {
                    footer.onFinish(SmartRefreshLayout.this, success);
                    setState(State.None);
                    // The new rows sit where the footer was: scroll them into view as it closes.
                    if (success) scrollContentBy(-offset);
                    animateTo(0);
                }
                if (noMore) setNoMoreData(true);
            }
        }, delayed);
        return this;
    }

    private void startRefresh() {
        ensureParts();
        if (refreshListener == null) {
            animateTo(0);
            return;
        }
        setState(State.Refreshing);
        animateTo(headerHeight());
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(State.Loading);
        animateTo(-footerHeight());
        loadMoreListener.onLoadMore(this);
    }

    private void setState(State newState) {
        if (state == newState) return;
        state = newState;
        header.onStateChanged(this, newState);
        footer.onStateChanged(this, newState);
    }

    private void setOffset(int value) {
        offset = value;
        content.setTranslationY(value);
        header.getView().setTranslationY(value);
        footer.getView().setTranslationY(value);
        header.onMoving(Math.max(value, 0), headerHeight());
        footer.onMoving(Math.max(-value, 0), footerHeight());
    }

    private void animateTo(int target) {
        if (animator != null) animator.cancel();
        if (content == null || offset == target) return;
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void scrollContentBy(int dy) {
        View target = findVerticalScroller(content);
        if (target instanceof AbsListView) ((AbsListView) target).scrollListBy(dy);
        else if (target != null) target.scrollBy(0, dy);
    }

    private static View findVerticalScroller(View view) {
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findVerticalScroller(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private int headerHeight() {
        return header.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return footer.getView().getMeasuredHeight();
    }

    private boolean busy() {
        return state == State.Refreshing || state == State.Loading;
    }

    /**
     * Pulls are taken only from raw touch events here. The library also receives them through
     * nested scrolling from content that supports it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null || !isEnabled()) return super.dispatchTouchEvent(ev);
        if (busy() && disableContentWhenRefresh) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && state == State.None) startDragIfPulled(ev);
                if (dragging) {
                    // The offset follows the finger linearly with no upper limit. The library
                    // damps the pull once it passes the header height and caps it at a multiple of
                    // that height, 2.5 by default.
                    float distance = (ev.getY() - dragStartY) * DRAG_RATE;
                    int value = dragDirection > 0 ? (int) Math.max(0, distance) : (int) Math.min(0, distance);
                    setOffset(value);
                    if (dragDirection > 0) {
                        setState(value >= headerHeight() * headerTriggerRate ? State.ReleaseToRefresh : State.PullToRefresh);
                    } else {
                        setState(-value >= footerHeight() ? State.ReleaseToLoad : State.PullToLoad);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == State.ReleaseToRefresh) {
                        startRefresh();
                    } else if (state == State.ReleaseToLoad && !noMoreData) {
                        startLoadMore();
                    } else {
                        setState(State.None);
                        animateTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX)) return;
        float x = downX - content.getLeft();
        float y = downY - content.getTop() - content.getTranslationY();
        if (dy > 0 && enableRefresh && refreshListener != null && !canScroll(content, -1, x, y)) {
            dragDirection = 1;
        } else if (dy < 0 && enableLoadMore && loadMoreListener != null && !canScroll(content, 1, x, y)) {
            dragDirection = -1;
        } else {
            return;
        }
        if (animator != null) animator.cancel();
        dragging = true;
        dragStartY = ev.getY() - offset / DRAG_RATE;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /** Whether the view under (x, y), or one of its descendants there, can scroll in direction. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, direction, cx, cy)) return true;
            }
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureParts();
    }

    /** Sorts the children into content, header and footer and makes the missing header and footer. */
    private void ensureParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) header = (RefreshHeader) child;
            else if (child instanceof RefreshFooter && footer == null) footer = (RefreshFooter) child;
            else if (content == null && !(child instanceof RefreshHeader) && !(child instanceof RefreshFooter)) content = child;
        }
        if (header == null) {
            // With no creator set, this stub makes a MaterialHeader and a ClassicsFooter. The
            // library falls back to its own bezier radar header and ball pulse footer instead.
            header = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this) : new MaterialHeader(getContext());
            addView(header.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (footer == null) {
            footer = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
            addView(footer.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footer.setNoMoreData(noMoreData);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (content == null) ensureParts();
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (child == content) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int top = getPaddingTop() + lp.topMargin;
                child.layout(left + lp.leftMargin, top, left + lp.leftMargin + w, top + h);
            } else if (header != null && child == header.getView()) {
                child.layout(left, getPaddingTop() - h, left + w, getPaddingTop());
            } else if (footer != null && child == footer.getView()) {
                int top = getHeight() - getPaddingBottom();
                child.layout(left, top, left + w, top + h);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
