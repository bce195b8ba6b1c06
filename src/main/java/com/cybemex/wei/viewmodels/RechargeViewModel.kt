/*
 * Starts an account top-up: fillMoney sends the amount and a numeric payment code from getCode to
 * the recharge API, then hands the returned payment data to PayManager for Alipay or WeChat Pay.
 * The response data is turned back into a JSON string and checked for a provider-specific key
 * before being parsed into that provider's class. Payment types other than the two providers are
 * sent with code -1, and only a toast is shown when the request succeeds.
 */
package com.cybemex.wei.viewmodels

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.enums.PaymentMethodType
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.wxapi.AlipayData
import com.cybemex.wei.wxapi.PayManager
import com.cybemex.wei.wxapi.WechatPayData

class RechargeViewModel : BaseViewModel() {

    /*
   * 充值
   * */
    fun fillMoney(amount: String, payment_type: PaymentMethodType) {
        val params = hashMapOf<String, Any>()
        params["amount"] = amount
        // The server receives the numeric code rather than the enum; for example, TYPE_WX_PAY is
        // sent as 101.
        params["payment_type"] = getCode(payment_type)
        suspendResult(
            block = {
                HttpManage.apiService.recharge(params)
            },
            backSuccess = {
                val gson = GsonUtils.toJson(it.data)
                when (payment_type) {
                    PaymentMethodType.TYPE_ALIPAY -> {
                        // The Alipay branch continues only when the text payment_params appears
                        // anywhere in the serialized data; otherwise a failure toast is shown.
                        if (gson.contains("payment_params")) {
                            // The activity on top when the callback runs hosts the Alipay flow.
                            PayManager.goToAliPay(
                                ActivityUtils.getTopActivity(),
                                GsonUtils.fromJson(gson, AlipayData::class.java).payment_params
                            )
                        } else {
                            CwToastUtils.showShort("支付失败")
                        }
                    }
                    PaymentMethodType.TYPE_WX_PAY -> {
                        // Only the presence of appid is checked before the whole payload is parsed
                        // as WechatPayData.
                        if (gson.contains("appid")) {
                            PayManager.gotoWeChatPay(
                                GsonUtils.fromJson(
                                    gson,
                                    WechatPayData::class.java
                                )
                            )
                        } else {
                            CwToastUtils.showShort("支付失败")
                        }
                    }
                    else -> {
                        CwToastUtils.showShort("暂未开通")
                    }
                }
            }
        )
    }

    /**
     *
     * 支付方式标识：
     *
     * 支付宝：100
     *
     * 微信支付：101
     * */
    fun getCode(payment_type: PaymentMethodType): Int {
        // Every type not matched here maps to -1, which still reaches the request in fillMoney.
        val code = when (payment_type) {
            PaymentMethodType.TYPE_ALIPAY -> 100
            PaymentMethodType.TYPE_WX_PAY -> 101
            else -> -1
        }
        return code
    }
}
