// Stand-in for SmartRefreshLayout 1.x: the footer with a text line and a spinner while loading.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Shows one of its texts for the load-more state: pulling, release, loading (with a spinner),
 * finished, failed, or nothing more. Subclasses may replace the m* texts after construction.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    protected String mTextPulling = "上拉加载更多";
    protected String mTextRelease = "释放立即加载";
    protected String mTextLoading = "正在加载…";
    protected String mTextFinish = "加载完成";
    protected String mTextFailed = "加载失败";
    protected String mTextNothing = "没有更多了";
    protected TextView mTitleText;
    protected ProgressBar mProgressView;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the library's ClassicsFooter, this stub ignores attrs, so no texts or colours come
     * from XML, and it builds no arrow image: only the spinner and the title.
     */
    public ClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * dp));
        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams((int) (20 * dp), (int) (20 * dp));
        progressParams.rightMargin = (int) (8 * dp);
        addView(mProgressView, progressParams);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(0xff666666);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mTitleText);
    }

    /** Title text size in sp. */
    public ClassicsFooter setTextSizeTitle(float size) {
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(int offset, int height) {
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshLayout.State state) {
        if (noMoreData) {
            mTitleText.setText(mTextNothing);
            return;
        }
        mProgressView.setVisibility(state == RefreshLayout.State.Loading ? VISIBLE : GONE);
        if (state == RefreshLayout.State.PullToLoad) mTitleText.setText(mTextPulling);
        else if (state == RefreshLayout.State.ReleaseToLoad) mTitleText.setText(mTextRelease);
        else if (state == RefreshLayout.State.Loading) mTitleText.setText(mTextLoading);
    }

    /**
     * The library's onFinish returns the delay in milliseconds before the footer closes; this one
     * returns nothing.
     */
    @Override
    public void onFinish(RefreshLayout layout, boolean success) {
        mProgressView.setVisibility(GONE);
        if (!noMoreData) mTitleText.setText(success ? mTextFinish : mTextFailed);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        mProgressView.setVisibility(GONE);
        mTitleText.setText(noMoreData ? mTextNothing : mTextPulling);
    }
}
