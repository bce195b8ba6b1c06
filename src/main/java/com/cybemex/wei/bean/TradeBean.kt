/*
 * Groups balance and credit amounts, each kept as a String, with a list of TradeRecord entries.
 */
package com.cybemex.wei.bean

data class TradeBean(
    val can_balance: String,
    val frozen_balance: String,
    val out_balance: String,

    val credit_balance: String,
    val can_credit_balance: String,
    val used_credit_balance: String,

    val list: List<TradeRecord>
)
