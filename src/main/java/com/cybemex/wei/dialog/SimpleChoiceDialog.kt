/*
 * Shows a bottom sheet with two choice rows and a cancel row. Tapping a choice closes the sheet
 * and passes that row's configured text to callBack, while cancel only closes it. Repeated quick
 * taps are debounced.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.view.Gravity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R
import kotlinx.android.synthetic.main.dialog_for_simple_choice.*

class SimpleChoiceDialog<T>(
    private val tvFirstTxt: String = "",
    private val tvSecondTxt: String = "",
    private val callBack: (T) -> Unit
) :
    Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {
    init {
        setContentView(R.layout.dialog_for_simple_choice)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.dialog_bottom_animation)
        initView()
    }

    fun initView() {
        // An empty label keeps the layout's default text, but the callback for that row still
        // receives the empty string, not the text shown.
        if (tvFirstTxt.isNotEmpty())
            tvFirst.text = tvFirstTxt
        if (tvSecondTxt.isNotEmpty())
            tvSecond.text = tvSecondTxt
        ClickUtils.applySingleDebouncing(tvCancel) {
            dismiss()
        }
        ClickUtils.applySingleDebouncing(tvFirst) {
            dismiss()
            callBack.invoke(tvFirstTxt as T)
        }
        ClickUtils.applySingleDebouncing(tvSecond) {
            dismiss()
            callBack.invoke(tvSecondTxt as T)
        }
    }
}
