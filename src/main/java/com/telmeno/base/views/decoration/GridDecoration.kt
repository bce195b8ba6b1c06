/*
 * Sets the spacing around each item of a RecyclerView laid out by a GridLayoutManager, so that
 * grid cells are separated by dividerHeight. getItemOffsets reads the item's column from the span
 * lookup and uses it to choose the left and right insets. It then asks getTop and getBottom for
 * the vertical insets, which they base on the item's row as worked out from its adapter position.
 * Neighbouring cells each give half a divider to a shared gap. The outer edges get a full divider
 * or zero, depending on the three isDraw flags.
 */
package com.telmeno.base.views.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils

class GridDecoration(            //分割线height
    private val dividerHeight: Int = 1,    //左右上下是否绘制分割线
    private val columnCount:Int = 2,
    val isDrawStartAndEnd: Boolean = false,
    val isDrawLastRow: Boolean = false,
    val isDrawFirstRow: Boolean = false) : RecyclerView.ItemDecoration() {

    /**
     * Throws if the RecyclerView has no adapter or its layout manager is not a GridLayoutManager,
     * because of the !! and the cast below.
     */
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        val totalItemCount: Int = parent.adapter!!.itemCount
        val layoutManager = parent.layoutManager as GridLayoutManager
        //获取position,注意此处获取的position其实是相对完整的position
        val position = parent.getChildAdapterPosition(view)

        // A view that has no adapter position is left with whatever outRect already holds.
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = layoutManager.spanCount
        //获取spanIndex,表示该view处于第几列
        val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(position, spanCount)
        LogUtils.i("spanCount:$spanCount spanIndex:$spanIndex totalItemCount:$totalItemCount position:$position")
        //只考虑正常类型，分割线宽度一半
        // 宫格第一列
        if (spanIndex == 0) {
            // First column: the outer left edge follows isDrawStartAndEnd, and the inner right
            // edge takes half a divider. When spanCount is 1 the item still lands here, so its
            // right inset is also the half value. Integer division applies, so dividerHeight 5
            // gives 2 per side and a gap of 4.
            outRect.set(
                getLeftAndRight(),
                getTop(position, spanCount, totalItemCount),
                dividerHeight/2,
                getBottom(position, spanCount, totalItemCount)
            )
        } else if (spanIndex == spanCount - 1) {
            // Last column mirrors the first: half a divider on the left and the outer inset on the
            // right.
            outRect.set(
                dividerHeight/2,
                getTop(position, spanCount, totalItemCount),
                getLeftAndRight(),
                getBottom(position, spanCount, totalItemCount)
            )
        } else {
            // Middle columns give half a divider on both sides.
            outRect.set(
                dividerHeight/2,
                getTop(position, spanCount, totalItemCount),
                dividerHeight/2,
                getBottom(position, spanCount, totalItemCount)
            )
        }
    }

    private fun getLeftAndRight(): Int {
        return if (isDrawStartAndEnd) dividerHeight else 0
    }

    /**
     * Callers pass spanCount as columnCount, so the row tests assume every item takes one span.
     */
    private fun getTop(position: Int, columnCount: Int, totalItemCount: Int): Int {
        // 第一行Top边框
        if (isFirstRow(position, columnCount)) {
            return if (isDrawFirstRow) dividerHeight else 0
        }
        // 第二行以后中间高度是 1/2 dividerHeight
        return dividerHeight/2
    }

    private fun getBottom(position: Int, columnCount: Int, totalItemCount: Int): Int {
        // 最后一行Bottom边框
        if (isLastRow(position, columnCount, totalItemCount)) {
            return if (isDrawLastRow) dividerHeight else 0
        }
        // 最后一行以前中间高度是 1/2 dividerHeight
        return dividerHeight / 2
    }

    /**
     * Ceiling-divides the item count and position + 1 by the column count and compares the
     * resulting rows. For 7 items in 3 columns there are 3 rows: position 6 gives row 3 and is
     * last, while position 5 gives row 2.
     */
    private fun isLastRow(position: Int, columnCount: Int, totalItemCount: Int) : Boolean {
        val itemRowCount = if (totalItemCount % columnCount == 0) totalItemCount / columnCount
        else totalItemCount / columnCount + 1
        val nextRow = if ((position + 1) % columnCount == 0) (position + 1) / columnCount else (position + 1) / columnCount + 1
        return itemRowCount == nextRow
    }

    private fun isHasNexttRow(position: Int, columnCount: Int, totalItemCount: Int) : Boolean {
        val itemRowCount = if (totalItemCount % columnCount == 0) totalItemCount / columnCount
        else totalItemCount / columnCount + 1
        val nextRow = if ((position + 1) % columnCount == 0) (position + 1) / columnCount else (position + 1) / columnCount + 1
        return itemRowCount > nextRow
    }

    private fun isFirstRow(position: Int, columnCount: Int) : Boolean {
        return position < columnCount
    }

    private fun isHasLastRow(position: Int, columnCount: Int, totalItemCount: Int) : Boolean {
        return position >= columnCount
    }
}
