/*
 * An order's invoicing data, with amounts as strings; canApplyInvoice is true only when
 * is_can_invoice_apply equals 1.
 */
package com.cybemex.wei.bean

/**
 * isChecked is a var constructor property, so toggling it changes equals and hashCode.
 */
data class InvoiceBean(
    val order_id: Int,
    val order_no: String,
    val can_amount: String,
    val paid_amount: String,
    val waiting_paid_amount: String,
    val is_can_invoice_apply: Int,
    val is_delivery: Int,
    val delivery_at: String,
    val express_company: String,
    val express_no: String,
    val payment_list: List<PaymentList>,
    var isChecked: Boolean = false
) {
    //是否可申请发票
    fun canApplyInvoice() = is_can_invoice_apply == 1

}
