/*
 * Bottom-sheet dialog where the user picks an online payment method and gets it back through
 * callBack on confirm. The constructor loads the layout, pins the window to the bottom at full
 * width and then wires the rows in initView. Tapping a row only stores its PaymentMethodType in
 * paymentMethodType and redraws the check icons through updateSelectedIcon. Nothing reaches the
 * caller until tvOk is tapped.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.R
import com.cybemex.wei.enums.PaymentMethodType

/**
 * isSupportCredit decides whether the credit row is shown. callBack receives whichever method is
 * stored when tvOk is tapped.
 */
class OnLinePaymentDialog(
    private val isSupportCredit: Boolean,
    private val callBack: (PaymentMethodType) -> Unit,
) :
    Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    /**
     * Defaults to WeChat Pay, so confirming without tapping any row returns TYPE_WX_PAY. Assigning
     * this public var from outside does not redraw the icons, because only the row listeners call
     * updateSelectedIcon.
     */
    var paymentMethodType = PaymentMethodType.TYPE_WX_PAY

    /**
     * initView must run after setContentView, because its findViewById calls look inside the
     * inflated layout and fail without it.
     */
    init {
        setContentView(R.layout.dialog_payment_on_line)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.dialog_bottom_animation)
        // Full screen width, with the height wrapping the rows so the sheet sits at the bottom
        // edge.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    fun initView() {
        // Bank payment is only offered on the dev channel
        if ("p" != "dev") {
            findViewById<LinearLayout>(R.id.llBankPay).visibility = View.GONE
        }

        // Visibility is set in both directions, so the row's default in the layout has no effect.
        findViewById<LinearLayout>(R.id.llCreditPay).visibility =
            if (isSupportCredit) View.VISIBLE else View.GONE

        // Tapping the row that is already selected reassigns the same value and redraws the same
        // icons, so repeated taps are harmless.
        findViewById<LinearLayout>(R.id.llAlipay).setOnClickListener {
            paymentMethodType = PaymentMethodType.TYPE_ALIPAY
            updateSelectedIcon()
        }

        findViewById<LinearLayout>(R.id.llWechatPay).setOnClickListener {
            paymentMethodType = PaymentMethodType.TYPE_WX_PAY
            updateSelectedIcon()
        }

        findViewById<LinearLayout>(R.id.llBankPay).setOnClickListener {
            paymentMethodType = PaymentMethodType.TYPE_BANK
            updateSelectedIcon()
        }

        findViewById<LinearLayout>(R.id.llCreditPay).setOnClickListener {
            paymentMethodType = PaymentMethodType.TYPE_CREDIT
            updateSelectedIcon()
        }

        // dismiss runs before callBack, so anything the caller opens in response appears after
        // this sheet has started closing.
        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            dismiss()
            callBack(paymentMethodType)
        }
    }

    /**
     * Shows exactly one of the four check icons, the one matching paymentMethodType, and hides the
     * other three. INVISIBLE keeps each icon's space, so the rows do not shift. For example, after
     * a tap on llAlipay only ivAlipay is visible. Enum values outside these four fall into else
     * and leave the icons unchanged.
     */
    private fun updateSelectedIcon() {
        when (paymentMethodType) {
            PaymentMethodType.TYPE_ALIPAY -> {
                findViewById<ImageView>(R.id.ivAlipay).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivWechatPay).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.ivBankPay).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.ivCreditPay).visibility = View.INVISIBLE
            }

            PaymentMethodType.TYPE_WX_PAY -> {
                findViewById<ImageView>(R.id.ivAlipay).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.ivWechatPay).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivBankPay).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.ivCreditPay).visibility = View.INVISIBLE
            }

            PaymentMethodType.TYPE_BANK -> {
                findViewById<ImageView>(R.id.ivAlipay).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.ivWechatPay).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.ivBankPay).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivCreditPay).visibility = View.INVISIBLE
            }

            PaymentMethodType.TYPE_CREDIT -> {
                findViewById<ImageView>(R.id.ivAlipay).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.ivWechatPay).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.ivBankPay).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.ivCreditPay).visibility = View.VISIBLE
            }

            else -> {}
        }
    }
}
