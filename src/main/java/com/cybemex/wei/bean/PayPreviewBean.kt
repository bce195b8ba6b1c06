/*
 * Holds one order's payment preview as an immutable value: identifiers, timestamps, receiver,
 * goods and voucher images, with every money amount kept as a string rather than a number.
 */
package com.cybemex.wei.bean

import java.io.Serializable

/**
 * Implements Serializable so the whole preview can be serialized as one object; out_trade_no is
 * the only field allowed to be null.
 */
data class PayPreviewBean(
    val order_id: Int,
    val order_no: String,
    val created_at: String,
    val realname: String,
    val total_goods_num: Int,
    val total_goods_amount: String,
    val total_amount: String,
    val freight_amount: String,
    val prom_amount: String,
    val discount_amount: String,
    val discount_type: Int,
    val discount_ftype: String,
    val used_balance_amount: String,
    val paid_amount: String,
    val waiting_paid_amount: String,
    val payment_end_at: String,
    val balance: String,
    val credit_balance: String,
    val receiver_info: ReceiverInfo,
    val goods_list: List<CartBean>,
    val voucher_images: List<String>,
    val out_trade_no: String?
) : Serializable
