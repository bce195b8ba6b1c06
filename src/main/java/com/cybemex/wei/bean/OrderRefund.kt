/*
 * Holds a refund's amount, count, reason, description, images and Goods, plus check status, reason
 * and timestamps.
 */
package com.cybemex.wei.bean

data class OrderRefund(
    val amount: String,
    val total_refund_num: Int,
    val reason: String,
    val description: String,
    val images: List<String>,
    val check_status: Int,
    val check_fstatus: String,
    val check_reason: String,
    val check_at: String,
    val created_at: String,
    val goods_list: List<Goods>
)
