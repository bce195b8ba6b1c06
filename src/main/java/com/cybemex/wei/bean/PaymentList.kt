/*
 * Pairs a finish time with an amount, both kept as plain strings.
 */
package com.cybemex.wei.bean

data class PaymentList(
    val finish_at: String,
    val amount: String
)
