/*
 * Lays out text chips left to right and wraps them onto new rows. setDataList appends strings and
 * inflates one chip per new string; each chip flips its TextView's selected state when clicked.
 * onMeasure and onLayout walk the children with the same wrap rule and the same distanceEveryChild
 * gap. onMeasure turns the rows into this view's height, and onLayout places each child.
 * horUsedSpace and verticalUsedSpace are running cursors shared by both passes and reset at the
 * start of each.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R

class FilterUnFixedLengthView(context: Context?, attrs: AttributeSet?) :
    ViewGroup(context, attrs) {

    /**
     * Gap in pixels used both between chips on a row and between rows.
     */
    private var distanceEveryChild = SizeUtils.dp2px(10f) //每个子view间距
    var horUsedSpace = 0 //水平方向已使用空间
    private var verticalUsedSpace = 0 //垂直方向已使用空间

    val dataList = mutableListOf<String>() //内容集合

    /**
     * Appends to the chips already shown. The loop covers only the new indices; with 3 existing
     * items and 2 new ones, i runs from 3 until 5.
     */
    fun setDataList(titleList: List<String>) {
        dataList.addAll(titleList)
        if (dataList.size > 0) {
            for (i in dataList.size - titleList.size until dataList.size) {
                val inflate = inflate(context, R.layout.custom_filter_un_fixed_text, null)
                inflate.findViewById<TextView>(R.id.tvCustom).text = dataList[i]
                //设置长宽
                val layoutParams: LinearLayout.LayoutParams =
                    inflate.findViewById<TextView>(R.id.tvCustom).layoutParams as LinearLayout.LayoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                inflate.findViewById<TextView>(R.id.tvCustom).layoutParams = layoutParams
                //设置id
                inflate.id = (dataList[i] + i).hashCode()
                addView(inflate)
                // Selection is kept only on the chip's TextView; dataList does not record it.
                inflate.setOnClickListener {
                    inflate.findViewById<TextView>(R.id.tvCustom).isSelected =
                        !inflate.findViewById<TextView>(R.id.tvCustom).isSelected
                }
            }
        }
    }

    /**
     * Passes the event on unchanged and only logs whether it was handled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val b = super.dispatchTouchEvent(ev)
        LogUtils.i("dispatchTouchEvent:${b}")
        return b
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure fills measuredWidth, which the wrap test below reads as the row width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        horUsedSpace = 0
        verticalUsedSpace = 0
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec)
                val surplusHorSpace = measuredWidth - horUsedSpace
                //换行
                if (childAt.measuredWidth + (if (i == 0) 0 else distanceEveryChild) > surplusHorSpace) {
                    horUsedSpace = 0
                    // The row step uses the height of the child that opens the new row, plus the
                    // gap.
                    verticalUsedSpace += childAt.measuredHeight + distanceEveryChild
                } else {
                    if (i == 0) {
                        horUsedSpace = 0
                    } else {
                        horUsedSpace += distanceEveryChild
                    }
                }
                horUsedSpace += childAt.measuredWidth
                // Only the last child adds its own height, to close the final row. With two rows
                // of 40-high chips and a gap of 10, the wrap adds 50 and the last chip adds 40,
                // giving 90.
                if (i == childCount - 1) {
                    verticalUsedSpace += childAt.measuredHeight
                }
            }
        }
        // Width is kept from super, and height is the stacked rows; with no children it is 0.
        setMeasuredDimension(measuredWidth, verticalUsedSpace)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // This pass must make the same wrap decisions as onMeasure, or the children would not fit
        // the height measured there.
        horUsedSpace = 0
        verticalUsedSpace = 0
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                val surplusHorSpace = measuredWidth - horUsedSpace
                //换行
                if (childAt.measuredWidth + (if (i == 0) 0 else distanceEveryChild) > surplusHorSpace) {
                    horUsedSpace = 0
                    verticalUsedSpace += childAt.measuredHeight + distanceEveryChild
                } else {
                    if (i == 0) {
                        horUsedSpace = 0
                    } else {
                        horUsedSpace += distanceEveryChild
                    }
                }
                // Positions are relative to this view, and padding is not added.
                val left = horUsedSpace
                val top = verticalUsedSpace
                val right = left + childAt.measuredWidth
                val bottom = top + childAt.measuredHeight
                //layout
                childAt.layout(left, top, right, bottom)
                //更新已使用水平宽度
                horUsedSpace += childAt.measuredWidth
            }
        }
    }
}
