/*
 * Lays out selectable spec tags as rows of TextViews that wrap onto new lines. setDataList
 * replaces the data and callback, removes the old tags and calls initView, which inflates one tag
 * per item. Tapping a tag reports its index and then, unless it is already selected, makes it the
 * only selected tag in both the views and dataList. onMeasure and onLayout walk the children with
 * the same wrapping test over the shared horUsedSpace and verticalUsedSpace counters, so the two
 * walks must stay identical. Child i must correspond to dataList[i].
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
import com.cybemex.wei.bean.Items
import com.cybemex.wei.callback.CwSingleCallBack

class SpecFixedView(context: Context?, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    private var verticalUsedSpace = 0
    var horUsedSpace = 0
    /**
     * The same gap is used between tags in a row and between rows.
     */
    private var distanceEveryChild: Int = SizeUtils.dp2px(10f)

    /**
     * Null or -1 in the next three fields means not set, and initView then leaves the tag's
     * inflated default.
     */
    var textColor: ColorStateList? = null
    var textSize: Float = -1f
    var bgColor: Int = -1
    val dataList: MutableList<Items> = arrayListOf<Items>()
    var mCallBack: CwSingleCallBack<Int>? = null
    /**
     * Set only by updateChildState. It stays -1 until a tag that is not already selected is
     * tapped.
     */
    var currentIndex = -1

    init {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.UnFixedLengthView)
        typedArray?.apply {
            textColor = if (hasValue(R.styleable.UnFixedLengthView_ufl_textColor)) getColorStateList(
                R.styleable.UnFixedLengthView_ufl_textColor
            ) else null
            textSize =
                getFloat(R.styleable.UnFixedLengthView_ufl_textSize, -1f)
            // Holds a resource id, which is applied with setBackgroundResource.
            bgColor =
                getResourceId(R.styleable.UnFixedLengthView_ufl_background_res, -1)


            recycle()
        }
    }

    /**
     * 初始化子孩子
     */
    fun initView() {
        val count: Int = dataList.size
        if (count > 0) {
            for (repeat in 0 until count) {
                // Inflated without a root. The layout's root must be a TextView, or the cast
                // throws a ClassCastException.
                val childView: View = inflate(context, R.layout.custom_spec_fixed, null)
                val tvName = childView as TextView
                tvName.text =
                    dataList[repeat].item_value
                //设置颜色
                if (textColor != null) {
                    tvName.setTextColor(textColor)
                }
                //设置文字大小
                if (textSize!=-1f) {
                    tvName.textSize = textSize
                }
                //设置文字背景
                if (bgColor!=-1) {
                    tvName.setBackgroundResource(bgColor)
                }

                // Every tag is 24dp high, so all rows have the same height.
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    SizeUtils.dp2px(24f)
                )
                tvName.layoutParams = layoutParams
                // The initial selection comes from the data. Several tags can start selected until
                // one is tapped.
                tvName.isSelected = dataList[repeat].isSelected
                addView(tvName)
                tvName.setOnClickListener {
                    // The callback fires even when the tag is already selected; only the state
                    // update is skipped.
                    mCallBack?.afterAction(repeat)
                    if (dataList[repeat].isSelected) return@setOnClickListener


                    updateChildState(repeat)
                }
            }
        }


    }

    /**
     * Selects only mRepeat in both the views and dataList. This relies on there being as many
     * children as items, in the same order.
     */
    private fun updateChildState(mRepeat: Int) {
        currentIndex = mRepeat
        val childCount = childCount
        if (childCount > 0) {
            for (tempRepeat in 0 until childCount) {
                val tvChild = getChildAt(tempRepeat) as TextView
                tvChild.isSelected = tempRepeat == mRepeat
                dataList[tempRepeat].isSelected = tempRepeat == mRepeat
            }
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Logs the result of the default dispatch and returns it unchanged.
        val dispatchTouchEvent = super.dispatchTouchEvent(ev)
        LogUtils.i("dispatchTouchEvent:$dispatchTouchEvent")
        return dispatchTouchEvent
    }

    fun setDataList(titleList: List<Items>, callBack: CwSingleCallBack<Int>? = null) {
        this.dataList.clear()
        this.dataList.addAll(titleList)

        mCallBack = callBack
        // Without removing the old tags, they would stay as children and break the index match
        // with dataList.
        removeAllViews()
        initView()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The superclass sets measuredWidth from the width spec, and that width is used as the row
        // width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        horUsedSpace = 0
        verticalUsedSpace = 0
        val childCount = childCount
        if (childCount > 0) {
            for (repeat in 0 until childCount) {
                val child = getChildAt(repeat)
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                // For example, with width 300, gap 10 and three tags 120 wide and 24 high: tag0
                // fits (hor=120), tag1 fits (300-120-10=170, hor=250), tag2 does not fit (40<120),
                // so it wraps to vertical=34, hor=120. The last tag adds 24, giving height 58.
                val widthSpacing = measuredWidth - horUsedSpace - (if (repeat == 0) 0 else distanceEveryChild)
                if (child.measuredWidth > widthSpacing) {
                    horUsedSpace = 0
                    // A new row advances by the wrapping child's height plus the gap, which
                    // assumes equal row heights.
                    verticalUsedSpace += (distanceEveryChild) + child.measuredHeight
                } else {
                    horUsedSpace += if (repeat == 0) 0 else distanceEveryChild
                }
                horUsedSpace += child.measuredWidth
                if (repeat == childCount - 1) {
                    // Only the last child adds its own height, which closes the final row.
                    verticalUsedSpace += child.measuredHeight
                }
            }
        }
        // The height is the content height, whatever the height spec asked for.
        setMeasuredDimension(measuredWidth, verticalUsedSpace)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Reset so that placement repeats onMeasure's walk and matches the height it measured.
        horUsedSpace = 0
        verticalUsedSpace = 0
        val childCount = childCount
        if (childCount > 0) {
            for (repeat in 0 until childCount) {
                val child = getChildAt(repeat)
                val widthSpacing = measuredWidth - horUsedSpace - (if (repeat == 0) 0 else distanceEveryChild)
                if (child.measuredWidth > widthSpacing) {
                    horUsedSpace = 0
                    verticalUsedSpace += (distanceEveryChild) + child.measuredHeight
                } else {
                    horUsedSpace += if (repeat == 0) 0 else distanceEveryChild
                }
                // Positions are relative to this view's top-left corner.
                child.layout(
                    horUsedSpace,
                    verticalUsedSpace,
                    horUsedSpace + child.measuredWidth,
                    verticalUsedSpace + child.measuredHeight
                )
                horUsedSpace += child.measuredWidth
            }
        }

    }
}
