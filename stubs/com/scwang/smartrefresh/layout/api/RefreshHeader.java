// Stand-in for SmartRefreshLayout 1.x: a view shown above the content while pulling down.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Header of a refresh layout; the layout places getView() above its content.
 */
public interface RefreshHeader {
    View getView();

    /** The content has been pulled offset px down; height is the header's own height. */
    void onMoving(int offset, int height);

    void onStateChanged(RefreshLayout layout, RefreshLayout.State state);

    /** The refresh ended; success tells whether it worked. */
    void onFinish(RefreshLayout layout, boolean success);
}
