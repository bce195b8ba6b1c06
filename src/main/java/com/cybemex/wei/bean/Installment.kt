/*
 * Holds one installment payment of an order as an immutable value, with amounts and dates kept as
 * strings and several Int codes paired with String fields.
 */
package com.cybemex.wei.bean

data class Installment(
    val installment_id: Int,
    val order_id: Int,
    val trade_no: String,
    val out_trade_no: String,
    val payment_way:Int,
    val payment_fway:String,
    val payment_type : Int,
    val payment_ftype : String,
    val voucher_images: List<String>,
    val amount: String,
    val times: Int,
    val ftimes: String,
    val payment_at: String,
    val payment_end_at: String,
    val is_expired: Int,
    val payment_fstatus: String,
    val should_paid_amount: String
)
