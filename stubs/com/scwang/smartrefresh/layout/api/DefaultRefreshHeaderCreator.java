// Stand-in for SmartRefreshLayout 1.x: makes the header of every layout that declares none.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Set with SmartRefreshLayout.setDefaultRefreshHeaderCreator.
 */
public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
