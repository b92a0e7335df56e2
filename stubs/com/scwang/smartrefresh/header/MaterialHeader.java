// Stand-in for SmartRefreshLayout 1.x: the header with a round material progress spinner.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * A spinner that grows and turns as the content is pulled down and spins while refreshing.
 */
public class MaterialHeader extends FrameLayout implements RefreshHeader {
    private final ProgressBar spinner;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (64 * dp));
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        addView(spinner, new LayoutParams((int) (36 * dp), (int) (36 * dp), Gravity.CENTER));
        spinner.setScaleX(0f);
        spinner.setScaleY(0f);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(int offset, int height) {
        float percent = height == 0 ? 0 : Math.min(1f, offset / (float) height);
        spinner.setScaleX(percent);
        spinner.setScaleY(percent);
        spinner.setRotation(offset);
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshLayout.State state) {
        spinner.setAlpha(state == RefreshLayout.State.PullToRefresh ? 0.5f : 1f);
    }

    /**
     * The library's onFinish returns how long the finished header stays shown before the layout
     * closes it. Here it returns nothing and only resets the alpha.
     */
    @Override
    public void onFinish(RefreshLayout layout, boolean success) {
        spinner.setAlpha(1f);
    }
}
