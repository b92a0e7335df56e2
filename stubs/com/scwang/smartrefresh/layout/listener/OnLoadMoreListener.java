// Stand-in for SmartRefreshLayout 1.x: told when the user pulls up for more data.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Loads the next page, then calls refreshLayout.finishLoadMore().
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
