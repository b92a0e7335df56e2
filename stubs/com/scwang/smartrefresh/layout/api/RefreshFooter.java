// Stand-in for SmartRefreshLayout 1.x: a view shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Footer of a refresh layout; the layout places getView() below its content.
 */
public interface RefreshFooter {
    View getView();

    /** The content has been pulled offset px up; height is the footer's own height. */
    void onMoving(int offset, int height);

    void onStateChanged(RefreshLayout layout, RefreshLayout.State state);

    /** The load ended; success tells whether it worked. */
    void onFinish(RefreshLayout layout, boolean success);

    /** Shows (true) or clears the "no more data" state. */
    void setNoMoreData(boolean noMoreData);
}
