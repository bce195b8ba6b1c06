/*
 * Requests a payment preview for an order, translating the chosen payment method enum into the
 * numeric payment_type the API expects, and separately loads a bill (certificate) preview. Both
 * calls publish into the same payPreViewLiveData. An observer therefore sees whichever call
 * finished last and cannot tell which one produced the value.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.PayPreviewBean
import com.cybemex.wei.enums.PayWay
import com.cybemex.wei.enums.PaymentMethodType
import com.cybemex.wei.http.HttpManage

class BillDetailViewModel : BaseViewModel() {
    val payPreViewLiveData = MutableLiveData<PayPreviewBean>()

    /**
     *
     * @param paymentMethodType PaymentMethodType 支付方式类型
     * @param payWay PayWay 支付方式
     * @param order_no String 订单号
     */
    fun payPreview(paymentMethodType: PaymentMethodType, payWay: PayWay, order_no: String) {
        // The map is typed to Any because it mixes the Int payment_type with String values.
        val params = hashMapOf<String, Any>(
            "payment_type" to getPaymentType(paymentMethodType),
            "payment_way" to payWay.code,
            "order_no" to order_no
        )
        suspendResult(
            block = { HttpManage.apiService.payPreview(params) },
            backSuccess = {
                payPreViewLiveData.value = it.data!!
            }
        )
    }

    /**
     * Maps each listed method to its API code; for example, TYPE_BANK gives 104, and any value not
     * listed falls through to 201.
     */
    private fun getPaymentType(paymentMethodType: PaymentMethodType): Int {
        return when (paymentMethodType) {
            PaymentMethodType.TYPE_ALIPAY -> 100
            PaymentMethodType.TYPE_WX_PAY -> 101
            PaymentMethodType.TYPE_BANK -> 104
            PaymentMethodType.TYPE_CREDIT -> 105
            PaymentMethodType.TYPE_BANK_REMITTANCE -> 200
            else -> 201
        }
    }

    /**
     * 获取票据页信息
     *
     */
    fun getBillInfo(certificate_id: Int) {
        // The id is sent as an Int, not converted to a string as in the bank-card calls.
        suspendResult(
            block = { HttpManage.apiService.certificatePreview(hashMapOf("certificate_id" to certificate_id)) },
            backSuccess = {
                payPreViewLiveData.value = it.data!!
            }
        )
    }
}
