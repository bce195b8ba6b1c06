/*
 * Lets the user pick one of four payment methods for a shipment request and confirm it. Tapping a
 * payment row stores the choice in paymentMethodType and then calls switch, which reads that field
 * to decide which check-mark image is visible. That field is the only state the handlers share, so
 * it must be assigned before switch runs. The pay button shows a single-button dialog and hands it
 * a lambda that closes the screen.
 */
package com.cybemex.wei.activities.yuncang

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.dialog.SingleBtnDialog
import com.cybemex.wei.enums.PaymentMethodType
import com.cybemex.wei.viewmodels.CloudApplyRefundViewModel

class CloudApplyShipmentActivity : BaseActivity<CloudApplyRefundViewModel>() {
    /**
     * Holds the current selection and starts as Alipay; the check marks change only when a row's
     * click handler calls switch.
     */
    var paymentMethodType = PaymentMethodType.TYPE_ALIPAY

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras, so each new instance
         * begins with the default selection.
         */
        fun launcher(context: Context) {
            context.startActivity(Intent(context, CloudApplyShipmentActivity::class.java))
        }
    }

    override fun initView() {
        addToolBar(getString(R.string.apply_shipped))
    }

    override fun initClickListener() {
        // The trailing lambda is passed to SingleBtnDialog, so finish runs only when the dialog
        // invokes it, not directly on the click.
        findViewById<TextView>(R.id.tvPayAction).setOnClickListener {
            SingleBtnDialog {
                finish()
            }.show()
        }


        findViewById<LinearLayout>(R.id.llAlipay).setOnClickListener {
            paymentMethodType = PaymentMethodType.TYPE_ALIPAY
            switch()
        }

        findViewById<LinearLayout>(R.id.llWechatPay).setOnClickListener {
            paymentMethodType = PaymentMethodType.TYPE_WX_PAY
            switch()
        }

        findViewById<LinearLayout>(R.id.llBankPay).setOnClickListener {
            paymentMethodType = PaymentMethodType.TYPE_BANK
            switch()
        }

        findViewById<LinearLayout>(R.id.llCreditPay).setOnClickListener {
            paymentMethodType = PaymentMethodType.TYPE_CREDIT
            switch()
        }
    }

    // Shows the check mark only next to the selected payment method.
    private fun switch() {
        // INVISIBLE rather than GONE keeps each hidden check mark's space in the layout, so the
        // rows don't shift when the choice changes. For example, tapping llBankPay sets TYPE_BANK,
        // and only ivBankPay ends up visible.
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


    override fun initLayout(): Int = R.layout.activity_cloud_apply_refund

    override fun initViewModel() {
    }
}
