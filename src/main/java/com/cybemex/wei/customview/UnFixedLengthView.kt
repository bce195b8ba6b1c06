/*
 * Shows a list of strings as inflated text items that flow left to right and wrap onto new rows.
 * setDataList rebuilds the children from the list and styles each one with the XML attributes read
 * at construction. onMeasure and onLayout then walk the children with the same wrapping rule,
 * sharing horUsedSpace and verticalUsedSpace as running cursors that each pass resets first. The
 * measured height is the sum of the row heights and the gaps between rows, and the width is
 * whatever the parent's spec gives.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.callback.CwSingleCallBack

class UnFixedLengthView(context: Context?, attrs: AttributeSet?) :
    ViewGroup(context, attrs) {

    /**
     * Gap in pixels used both between items on a row and between rows.
     */
    private val distanceEveryChild = SizeUtils.dp2px(10f)
    var bgColor: Int = -1
    val dataList = mutableListOf<String>()
    var horUsedSpace = 0
    private var verticalUsedSpace = 0
    var textColor: ColorStateList? = null
    var textSize = -1f
    init {
        // Styleable values are read by index: 0 is the background resource, 1 the text colour, 2
        // the text size. The -1 defaults mark a value as unset, so setDataList skips that styling.
        val arr = context?.obtainStyledAttributes(attrs, R.styleable.UnFixedLengthView)
        arr?.let {
            if (arr.hasValue(1)) {
                textColor = arr.getColorStateList(1)
            }
            textSize = it.getFloat(2, -1f)
            bgColor = arr.getResourceId(0, -1)

            arr.recycle()
        }
    }

    fun setDataList(titleList: List<String>, callBack: CwSingleCallBack<String>? = null) {
        // Replaces any previous items. An empty list leaves the view with no children and, after
        // measuring, zero height.
        dataList.clear()
        dataList.addAll(titleList)
        removeAllViews()
        if (dataList.size > 0) {
            for (i in dataList.indices) {
                val itemView = View.inflate(context, R.layout.custom_un_fixed_text, null)
                itemView.findViewById<TextView>(R.id.tvCustom).text = dataList[i]
                textColor?.let {
                    itemView.findViewById<TextView>(R.id.tvCustom).setTextColor(it)
                }
                if (textSize != -1f) {
                    itemView.findViewById<TextView>(R.id.tvCustom).textSize = textSize
                }
                if (bgColor != -1) {
                    itemView.findViewById<TextView>(R.id.tvCustom).setBackgroundResource(bgColor)
                }

                // The cast requires the TextView's parent in the item layout to be a LinearLayout;
                // any other parent type throws ClassCastException here.
                val layoutParams = itemView.findViewById<TextView>(R.id.tvCustom).layoutParams
                (layoutParams as LinearLayout.LayoutParams).apply {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                    height = LinearLayout.LayoutParams.WRAP_CONTENT
                }
                itemView.findViewById<TextView>(R.id.tvCustom).layoutParams = layoutParams

                // Appending the index makes equal titles at different positions hash different
                // strings.
                itemView.id = ("${titleList[i]}$i").hashCode()
                addView(itemView)

                itemView.setOnClickListener {

                    // The listener captures the index i and reads dataList when clicked, so it
                    // reports the item's text at click time.
                    callBack?.afterAction(dataList[i])
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val flag = super.dispatchTouchEvent(ev)
        LogUtils.i("dispatchTouchEvent:$flag")

        return flag

    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super fixes measuredWidth from the spec, and the loop below uses that as the row width
        // limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        horUsedSpace = 0
        verticalUsedSpace = 0
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                measureChild(child, widthMeasureSpec, heightMeasureSpec)

                // Space left on the current row after the gap. Example with width 300, gap 10 and
                // three items 120 wide: the first fits (300) and used becomes 120; the second fits
                // (300-120-10=170) and used becomes 250; the third sees 40 and wraps.
                val maxSpaceForThisLine = measuredWidth - horUsedSpace - (if (i == 0) 0 else distanceEveryChild)

                // When the first item is already wider than the row, it still takes this branch,
                // leaving an empty first row of its own height plus the gap. Each wrap adds the
                // new child's height, not the tallest item of the row above, so uneven heights can
                // overlap.
                if (child.measuredWidth > maxSpaceForThisLine) { // new row
                    horUsedSpace = 0
                    verticalUsedSpace += child.measuredHeight + distanceEveryChild
                } else { // this row
                    horUsedSpace += if (i == 0) 0 else distanceEveryChild
                }

                horUsedSpace += child.measuredWidth

                // update height
                if (i == childCount - 1) {
                    verticalUsedSpace += child.measuredHeight
                }
            }
        }
        // With no children verticalUsedSpace stays 0, giving zero height.
        setMeasuredDimension(measuredWidth, verticalUsedSpace)
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Must repeat onMeasure's wrapping rule exactly, or children would be placed outside the
        // measured height.
        horUsedSpace = 0
        verticalUsedSpace = 0
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val maxSpaceForThisLine = measuredWidth - horUsedSpace - (if (i == 0) 0 else distanceEveryChild)

                if (child.measuredWidth > maxSpaceForThisLine) { // new row
                    horUsedSpace = 0
                    verticalUsedSpace += child.measuredHeight + distanceEveryChild
                } else { // this row
                    horUsedSpace += if (i == 0) 0 else distanceEveryChild
                }
                // Coordinates are relative to this view and start at its top-left corner.
                child.layout(horUsedSpace, verticalUsedSpace,
                    horUsedSpace + child.measuredWidth, verticalUsedSpace + child.measuredHeight)
                horUsedSpace += child.measuredWidth
            }
        }
    }
}
