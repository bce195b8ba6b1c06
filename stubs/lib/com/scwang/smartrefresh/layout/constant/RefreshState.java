/*
 * Small stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's
 * calls, because no registry serves the library.
 * The states a SmartRefreshLayout goes through while pulled, refreshing or loading more.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
