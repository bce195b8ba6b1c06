/*
 * Small stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's
 * calls, because no registry serves the library.
 * Runs when a refresh starts (pulled down and released, or autoRefresh()).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
