/*
 * Smooth-scrolls a list to the position given at construction and stops with that item aligned to
 * the top edge.
 */
package com.cybemex.wei.customview

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * 将下一条进入到屏幕的部位顶部
 */
class LinearTopSmoothScroller(context: Context?, position: Int) : LinearSmoothScroller(context) {
    init {
        targetPosition = position
    }
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
