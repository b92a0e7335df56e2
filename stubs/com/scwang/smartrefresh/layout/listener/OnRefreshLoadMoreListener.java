// Stand-in for SmartRefreshLayout 1.x: refresh and load-more listener in one.
package com.scwang.smartrefresh.layout.listener;

/**
 * Both listeners, set at once with SmartRefreshLayout.setOnRefreshLoadMoreListener.
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
