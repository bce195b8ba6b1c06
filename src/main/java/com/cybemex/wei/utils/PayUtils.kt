/*
 * Builds the parameters for a payment preview request and sends it through the view model's
 * suspendResult. getPaymentType maps the PaymentMethodType enum to the number sent as
 * payment_type.
 */
package com.cybemex.wei.utils

import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.enums.PaymentMethodType
import com.cybemex.wei.http.HttpManage

object PayUtils {

    /**
     * 支付预览请求
     * @param order_id 订单id
     * @param payment_type 支付类型
     * @param payment_way 支付方式
     * @param order_no 订单号
     */
    suspend fun payPreview(
        order_id: Int = -1,
        payment_type: PaymentMethodType,
        payment_way: Int,
        order_no: String = "",
        baseViewModel: BaseViewModel
    ) {
        val map = hashMapOf<String, Any>().apply {
            this["order_id"] = order_id
            this["payment_type"] = getPaymentType(payment_type)
            this["payment_way"] = payment_way
            // order_no is sent only when non-empty, while order_id is always sent and defaults to
            // -1.
            if (order_no.isNotEmpty()) {
                this["order_no"] = order_no
            }
        }
        // The success callback is empty, so the response never reaches the caller.
        baseViewModel.suspendResult({ HttpManage.apiService.payPreview(map) }, {})
    }


    /**
     * Types not listed map to 201, e.g. TYPE_BANK gives 104.
     */
    private fun getPaymentType(paymentMethodType: PaymentMethodType) =
        when (paymentMethodType) {
            PaymentMethodType.TYPE_ALIPAY -> 100
            PaymentMethodType.TYPE_WX_PAY -> 101
            PaymentMethodType.TYPE_BANK -> 104
            PaymentMethodType.TYPE_CREDIT -> 105
            PaymentMethodType.TYPE_BANK_REMITTANCE -> 200
            else -> 201
        }
}
