/*
 * Holds one trade log: ids, trade numbers, amount as a String, voucher image list and finish time.
 */
package com.cybemex.wei.bean

data class TradeLogs(
    val trade_id: Int,
    val order_id: Int,
    val trade_no: String,
    val out_trade_no: String,
    val amount: String,
    val voucher_images: List<String>,

    val trade_way: Int,
    val trade_fway: String,
    val trade_type: Int,
    val trade_ftype: String,
    val finish_at: String
)
