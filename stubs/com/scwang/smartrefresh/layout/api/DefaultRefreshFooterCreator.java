// Stand-in for SmartRefreshLayout 1.x: makes the footer of every layout that declares none.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Set with SmartRefreshLayout.setDefaultRefreshFooterCreator.
 */
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
