/*
 * Builds a single-column picker over dataList with a custom title bar and shows it at once. The
 * confirm button asks the picker to return its current selection. The builder's listener turns
 * that into dataList[opt1] and passes it to back. When dataList is empty, confirm only closes the
 * picker.
 */
package com.cybemex.wei.dialog

import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R
import com.cybemex.wei.customview.BottomCustomBtn

class SimplePickView<T>(
    private val dataList: List<T>,
    private val title: String,
    private val back: (T) -> Unit
) {
    /**
     * lateinit because the click handlers set up inside the builder refer to pickView before
     * build() assigns it. Those handlers can only run after init has finished.
     */
    private lateinit var pickView: OptionsPickerView<T>

    init {
        pickView =
            OptionsPickerBuilder(ActivityUtils.getTopActivity()) { opt1, opt2, opt3, v ->
                if(dataList.isNotEmpty())
                    back(dataList[opt1])
            }.setLayoutRes(R.layout.simple_pick_view) {
                val tvPickTitle = it.findViewById<TextView>(R.id.tvPickTitle)
                val tvOk = it.findViewById<BottomCustomBtn>(R.id.tvOk)
                val ivClosed = it.findViewById<ImageView>(R.id.ivClosed)
                tvPickTitle.text = title
                ClickUtils.applySingleDebouncing(tvOk) {
                    if(dataList.isNotEmpty())
                        pickView.returnData()
                    pickView.dismiss()
                }
                ClickUtils.applySingleDebouncing(ivClosed){
                    pickView.dismiss()
                }
            }.build()
        pickView.setPicker(dataList)
        pickView.show()
    }
}
