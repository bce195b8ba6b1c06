/*
 * Small stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the app's
 * calls, because no registry serves the library.
 * Makes the footer for each SmartRefreshLayout that has none (set once, app-wide).
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
