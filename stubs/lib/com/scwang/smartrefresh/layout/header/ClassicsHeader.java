/*
 * Small stand-in for SmartRefreshLayout 1.x's ClassicsHeader (com.scwang.smartrefresh), written
 * from the app's calls, because no registry serves the library.
 * The header text follows the pull: pull down, release to refresh, refreshing.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

public class ClassicsHeader extends ClassicsView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        onStateChanged(RefreshState.None);
    }

    @Override
    protected String textFor(RefreshState state) {
        switch (state) {
            case ReleaseToRefresh:
                return "释放立即刷新";
            case Refreshing:
                return "正在刷新...";
            default:
                return "下拉可以刷新";
        }
    }
}
