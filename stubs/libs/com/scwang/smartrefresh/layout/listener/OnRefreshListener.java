/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), written for this
 * project: only the members the app calls.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls the list down past the threshold at its top. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
