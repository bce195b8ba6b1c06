/*
 * Chained setters set the spacing and colour, getItemOffsets reserves that space around each item,
 * and onDraw paints every reserved strip around each child. The paint starts transparent, so until
 * dividerColor is called only the spacing shows.
 */
package com.telmeno.base.views.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Divider of dividerHeight px in dividerColor between rows (and, in a grid, between columns).
 * The lines before the first and after the last row or column are drawn only when asked for.
 */
class CustomItemDecoration : RecyclerView.ItemDecoration() {
    private var dividerHeight = 1
    private val paint = Paint().apply { color = Color.TRANSPARENT }
    private var drawFirstLowBefore = false
    private var drawLastLowAfter = false
    private var drawFirstColBefore = false
    private var drawLastColAfter = false

    fun dividerHeight(height: Int) = apply { dividerHeight = height }

    fun dividerColor(color: Int) = apply { paint.color = color }

    fun isDrawFirstLowBefore(draw: Boolean) = apply { drawFirstLowBefore = draw }

    fun isDrawLastLowAfter(draw: Boolean) = apply { drawLastLowAfter = draw }

    fun isDrawFirstColBefore(draw: Boolean) = apply { drawFirstColBefore = draw }

    fun isDrawLastColAfter(draw: Boolean) = apply { drawLastColAfter = draw }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        val manager = parent.layoutManager
        val columns = if (manager is GridLayoutManager) manager.spanCount else 1
        val column = if (manager is GridLayoutManager) manager.spanSizeLookup.getSpanIndex(position, columns) else 0
        val firstRow = position < columns
        // The last row starts at the first index of the final group of columns: for 8 items in 3
        // columns, 8 - 7 % 3 - 1 = 6, so positions 6 and 7.
        val lastRow = position >= count - (count - 1) % columns - 1
        val before = if (firstRow) (if (drawFirstLowBefore) dividerHeight else 0) else 0
        // Every row but the last gets a divider below it; the last row gets one only when
        // drawLastLowAfter is set.
        val after = if (lastRow) (if (drawLastLowAfter) dividerHeight else 0) else dividerHeight
        var start = 0
        var end = 0
        if (columns > 1) {
            // Each column gives up an equal share so that every item keeps the same width.
            if (drawFirstColBefore || drawLastColAfter) {
                // Either edge flag adds an outer line on both sides, and each item takes h + h/n
                // in all: h = 6, n = 3 gives (6, 2), (4, 4), (2, 6), with 6 between neighbours.
                start = dividerHeight - column * dividerHeight / columns
                end = (column + 1) * dividerHeight / columns
            } else {
                // Without edges each item takes h - h/n: h = 6, n = 3 gives (0, 4), (2, 2), (4,
                // 0), and neighbours still sum to 6.
                start = column * dividerHeight / columns
                end = dividerHeight - (column + 1) * dividerHeight / columns
            }
        }
        // Only a plain horizontal list lays items side by side, so its row offsets go left and
        // right.
        val horizontal = manager is LinearLayoutManager && manager !is GridLayoutManager &&
                manager.orientation == RecyclerView.HORIZONTAL
        if (horizontal) outRect.set(before, 0, after, 0) else outRect.set(start, before, end, after)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (paint.color == Color.TRANSPARENT || dividerHeight <= 0) return
        val rect = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The decorated bounds include the offsets from getItemOffsets, so the four rects
            // below fill exactly the strips between them and the child.
            parent.getDecoratedBoundsWithMargins(child, rect)
            val left = rect.left.toFloat()
            val right = rect.right.toFloat()
            c.drawRect(left, rect.top.toFloat(), right, child.top.toFloat(), paint)
            c.drawRect(left, child.bottom.toFloat(), right, rect.bottom.toFloat(), paint)
            c.drawRect(left, child.top.toFloat(), child.left.toFloat(), child.bottom.toFloat(), paint)
            c.drawRect(child.right.toFloat(), child.top.toFloat(), right, child.bottom.toFloat(), paint)
        }
    }
}
