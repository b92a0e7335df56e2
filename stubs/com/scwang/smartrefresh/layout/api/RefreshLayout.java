// Stand-in for SmartRefreshLayout 1.x: the refresh layout as its listeners and creators see it.
package com.scwang.smartrefresh.layout.api;

/**
 * Controls of a pull-to-refresh / pull-to-load-more layout.
 */
public interface RefreshLayout {

    /** What the layout is doing; headers and footers show it. */
    enum State { None, PullToRefresh, ReleaseToRefresh, Refreshing, PullToLoad, ReleaseToLoad, Loading }

    /** Ends the running refresh, moving the header away after delayed ms. */
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishRefresh();

    /** Ends the running load-more, moving the footer away after delayed ms. */
    RefreshLayout finishLoadMore(int delayed);

    RefreshLayout finishLoadMore();

    /** Ends the running load-more; the footer shows a failure when success is false. */
    RefreshLayout finishLoadMore(boolean success);

    /** Ends the running load-more and marks that no more data follows. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** With true, the footer shows that everything is loaded and pulling up loads no more. */
    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** While refreshing or loading, touches do not reach the content when disabled is true. */
    RefreshLayout setDisableContentWhenRefresh(boolean disabled);

    /** Pull distance, as a multiple of the header's height, past which release refreshes. */
    RefreshLayout setHeaderTriggerRate(float rate);

    /** Opens the header and runs the refresh listener as if the user had pulled. */
    boolean autoRefresh();
}
