/*
 * Shows a bottom sheet of payment-way radio buttons and reports the chosen PayWay through
 * callBack. The constructor sets the layout and window, then initView reveals one button for each
 * entry whose value contains the matching label text. It also keeps type in step with whichever
 * radio button is checked, and lets tvOk pass type on and close the sheet. Close and Ok both
 * dismiss the sheet, but only Ok calls callBack.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.R
import com.cybemex.wei.bean.CwPair
import com.cybemex.wei.enums.PayWay

class PayMethodChoiceDialog(private val payWay: List<CwPair>, private val callBack: (PayWay) -> Unit) :
    Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    /**
     * Stays ON_LINE until the radio group reports another checked button; tvOk hands this value to
     * callBack when that way is shown.
     */
    var type = PayWay.ON_LINE
    init {
        setContentView(R.layout.dialog_place_order_pay_choice)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.dialog_bottom_animation)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    fun initView() {

        // This loop only ever sets buttons to VISIBLE and never hides one. An empty list leaves
        // the layout's visibility unchanged, and repeated or overlapping labels just set the same
        // button again.
        payWay.forEach {
            if (it.value.contains("线上")) {
                findViewById<RadioButton>(R.id.rbPayOnLine).visibility = View.VISIBLE
            }

            if (it.value.contains("线下")) {
                findViewById<RadioButton>(R.id.rbPayOffLine).visibility = View.VISIBLE
            }

            if (it.value.contains("约定")) {
                findViewById<RadioButton>(R.id.rbAppointPay).visibility = View.VISIBLE
            }
        }

        findViewById<RadioGroup>(R.id.radioGroupPay)
            .setOnCheckedChangeListener { RadioGroup, id ->
                when (id) {
                    R.id.rbAppointPay -> {
                        type = PayWay.AGREED_PAYMENT
                    }
                    R.id.rbPayOnLine -> {
                        type = PayWay.ON_LINE
                    }

                    R.id.rbPayOffLine -> {
                        type = PayWay.OFF_LINE
                    }
                    else -> {
                    }
                }
            }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            // Example: payWay holds only an offline entry and nothing was checked, so type is
            // still ON_LINE while the online button is hidden. The tap is then ignored and the
            // dialog stays open.
            if (type == PayWay.ON_LINE && findViewById<View>(R.id.rbPayOnLine).visibility != View.VISIBLE) {
                return@setOnClickListener
            }
            callBack.invoke(type)
            dismiss()
        }
    }
}
