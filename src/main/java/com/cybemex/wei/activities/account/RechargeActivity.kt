/*
 * Lets the user enter an amount, choose Alipay, WeChat Pay or bank payment, and asks the view
 * model to start a recharge. It registers itself with PayManager as the result listener for both
 * wallets in initView and removes the listeners in onDestroy. On a reported success it posts
 * CHARGING_SUCCESS, which MyAccountActivity reacts to, and then closes. Failures and errors only
 * show a toast and leave the screen open.
 */
package com.cybemex.wei.activities.account

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.enums.PaymentMethodType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.RechargeViewModel
import com.cybemex.wei.wxapi.PayManager
import com.telmeno.base.pay.bean.PayParamEvent
import kotlinx.android.synthetic.main.activity_recharge.*
import org.greenrobot.eventbus.EventBus

class RechargeActivity : BaseActivity<RechargeViewModel>(), PayManager.WechatPayResultListener,
    PayManager.AliPayResultListener {

    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context, RechargeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initLayout() = R.layout.activity_recharge

    override fun initView() {
        addToolBar(getString(R.string.recharge))
        // Alipay is preselected to match the default value of paymentMethodType.
        ivAlipay.isSelected = true
        PayManager.setWechatPayResultListener(this)
        PayManager.setAliPayResultListener(this)
    }

    override fun initViewModel() {
    }

    override fun initClickListener() {
        llAlipay.setOnClickListener {
            paymentMethodType = PaymentMethodType.TYPE_ALIPAY
            switchPaymentMethod()
        }
        llWechatPay.setOnClickListener {
            paymentMethodType = PaymentMethodType.TYPE_WX_PAY
            switchPaymentMethod()
        }
        llBankPay.setOnClickListener {
            paymentMethodType = PaymentMethodType.TYPE_BANK
            switchPaymentMethod()
        }
        tvRecharge.setOnClickListener {
            val money = etMoney.text.toString()
            // An empty field shows the prompt toast. So does an amount that parses to zero, such
            // as "000".
            if (money.isNotEmpty() && money.toInt() > 0) {
                viewModel.fillMoney(getRealValue(money), paymentMethodType)
            } else {
                CwToastUtils.showShort("请输入要充值的金额")
            }
        }
    }

    /**
     * Strips leading zeros one at a time, so "0050" becomes "50". The caller has already checked
     * that the value is above zero, so the result is never empty.
     */
    private fun getRealValue(num: String): String {
        var real = num
        while (real.startsWith("0")) {
            real = real.replaceFirst("0", "", true)
        }
        return real
    }

    /**
     * Read when tvRecharge is tapped. Each row click sets it, and switchPaymentMethod then marks
     * only the matching icon as selected.
     */
    var paymentMethodType = PaymentMethodType.TYPE_ALIPAY

    private fun switchPaymentMethod() {
        when (paymentMethodType) {
            PaymentMethodType.TYPE_ALIPAY -> {
                ivAlipay.isSelected = true
                ivWechatPay.isSelected = false
                ivBankPay.isSelected = false
            }
            PaymentMethodType.TYPE_WX_PAY -> {
                ivAlipay.isSelected = false
                ivWechatPay.isSelected = true
                ivBankPay.isSelected = false
            }
            PaymentMethodType.TYPE_BANK -> {
                ivAlipay.isSelected = false
                ivWechatPay.isSelected = false
                ivBankPay.isSelected = true
            }
            else -> {

            }
        }
    }

    override fun onAliPaySuccess() {
        CwToastUtils.showShort("支付成功")
        // Posted before finish so that the account screen, listening on the bus, reloads its
        // balances.
        EventBus.getDefault().post(MessageEvent(EventCode.Common.CHARGING_SUCCESS))
        finish()
    }

    override fun onAliPayFailed(failMsg: String?) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onAliPayError(errorCode: String, errorMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onWechatPaySuccess(payParamEvent: PayParamEvent?) {
        CwToastUtils.showShort("支付成功")
        EventBus.getDefault().post(MessageEvent(EventCode.Common.CHARGING_SUCCESS))
        finish()
    }

    override fun onWechatPayFailed(failMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onWeChatPayError(errorCode: String, errorMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onDestroy() {
        // Pairs with the two listener registrations made in initView.
        PayManager.removeAllListener()
        super.onDestroy()
    }
}
