/*
 * Two-option toggle where the left side starts selected. Each tap selects its own side, deselects
 * the other and reports 0 for left or 1 for right to the callback if one is set. A tap on the side
 * that is already selected still reports.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cybemex.wei.R
import com.cybemex.wei.callback.CwSingleCallBack
import kotlinx.android.synthetic.main.custom_cloud_switch.view.*

class CloudSwitchView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private var callBack: CwSingleCallBack<Int>? = null

    init {
        View.inflate(context, R.layout.custom_cloud_switch, this)
        tvLeft.isSelected = true
        tvRight.isSelected = !tvLeft.isSelected
        tvLeft.setOnClickListener {
            tvLeft.isSelected = true
            tvRight.isSelected = !tvLeft.isSelected
            callBack?.afterAction(0)
        }
        tvRight.setOnClickListener {
            tvLeft.isSelected = false
            tvRight.isSelected = !tvLeft.isSelected
            callBack?.afterAction(1)
        }

    }

    fun setCallBack(callBack: CwSingleCallBack<Int>) {
        this.callBack = callBack
    }
}
