package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView whose rows (drawer_item: a HorizontalScrollView holding the row's content and its
 * menu) slide sideways to show the menu; closeMenu() slides every row back.
 */
class SwipeMenuRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        // The content takes the list's whole width, so the menu starts out of sight.
        ((child as? HorizontalScrollView)?.getChildAt(0) as? ViewGroup)?.getChildAt(0)?.layoutParams?.width = width
    }

    fun closeMenu() {
        for (i in 0 until childCount) (getChildAt(i) as? HorizontalScrollView)?.smoothScrollTo(0, 0)
    }
}
