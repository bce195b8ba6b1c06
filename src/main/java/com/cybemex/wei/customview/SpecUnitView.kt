/*
 * Shows one spec group: its name in tvUnitName and its items in the nested SpecFixedView. setList
 * adapts the view's index callback to the lambda and adds pIndex, so the caller learns which group
 * the tapped item index belongs to.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.cybemex.wei.R
import com.cybemex.wei.bean.GoodsSpecs
import com.cybemex.wei.callback.CwSingleCallBack

class SpecUnitView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        inflate(context, com.cybemex.wei.R.layout.custom_spec_unit_view, this)
    }

    fun setList(
        specParentBean: GoodsSpecs,
        pIndex: Int,
        callBack: (childIndex: Int, pIndex: Int) -> Unit
    ) {
        findViewById<TextView>(R.id.tvUnitName).text = specParentBean.spec_name
        findViewById<SpecFixedView>(R.id.specFixedView).setDataList(
            specParentBean.items,
            object : CwSingleCallBack<Int> {
                override fun afterAction(t: Int) {
                    callBack(t, pIndex)
                }
            })
    }
}
