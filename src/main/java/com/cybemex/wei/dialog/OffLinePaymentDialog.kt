/*
 * Bottom-sheet picker between bank remittance and money order payment that reports the chosen
 * PaymentMethodType through callBack when OK is tapped. paymentMethodType holds the current choice
 * and starts as bank remittance. Each option row updates that choice and calls switch, which shows
 * the check image for the chosen option only. initView runs from init, so the marks already match
 * the default before the dialog is shown.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.R
import com.cybemex.wei.enums.PaymentMethodType

class OffLinePaymentDialog(private val callBack: (PaymentMethodType) -> Unit) : Dialog(
    ActivityUtils.getTopActivity(),
    R.style.custom_dialog2
) {
    /**
     * This is public and mutable, but the marks only refresh when switch runs.
     */
    var paymentMethodType = PaymentMethodType.TYPE_BANK_REMITTANCE

    init {
        setContentView(R.layout.dialog_payment_off_line)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.dialog_bottom_animation)
        window?.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        initView()
    }

    fun initView() {
        findViewById<LinearLayout>(R.id.llBankPay).setOnClickListener {
            paymentMethodType = PaymentMethodType.TYPE_BANK_REMITTANCE
            switch()
        }

        findViewById<LinearLayout>(R.id.llMoneyOrderPay).setOnClickListener {
            paymentMethodType = PaymentMethodType.TYPE_MONEY_ORDER
            switch()
        }
        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            // The callback runs before dismiss, with whichever option was last tapped, or bank
            // remittance if none was.
            callBack.invoke(paymentMethodType)
            dismiss()
        }
        switch()
    }

    /**
     * INVISIBLE keeps the hidden mark's space, so the rows do not shift. Any other
     * PaymentMethodType leaves both marks as they were.
     */
    private fun switch() {
        when (paymentMethodType) {
            PaymentMethodType.TYPE_BANK_REMITTANCE -> {
                findViewById<ImageView>(R.id.ivBankPay).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivMoneyOrderPay).visibility = View.INVISIBLE
            }

            PaymentMethodType.TYPE_MONEY_ORDER -> {
                findViewById<ImageView>(R.id.ivBankPay).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.ivMoneyOrderPay).visibility = View.VISIBLE
            }

            else -> {}
        }
    }

}
