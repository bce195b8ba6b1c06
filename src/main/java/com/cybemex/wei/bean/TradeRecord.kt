/*
 * Holds one trade order's fields as an immutable data class; each code sits beside an f-prefixed
 * String counterpart.
 */
package com.cybemex.wei.bean

data class TradeRecord(
    val order_id: Int,
    val order_no: String,
    val type: Int,
    val ftype: String,
    val trade_type: Int,
    val trade_ftype: String,
    val amount: String,
    val famount: String,
    val status: Int,
    val fstatus: String,
    val title: String,
    val remark: String,
    val created_at: String
)
