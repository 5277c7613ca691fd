/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), written for this
 * project: only the members the app calls. The layout handed to OnRefreshListener and
 * OnLoadmoreListener.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the current refresh after {@code delayed} ms. */
    RefreshLayout finishRefresh(int delayed, boolean success);

    /** Ends the current load-more after {@code delayed} ms. */
    RefreshLayout finishLoadmore(int delayed, boolean success);

    /** Ends the current load-more now and stops further load-more until a successful refresh. */
    RefreshLayout finishLoadmoreWithNoMoreData();
}
