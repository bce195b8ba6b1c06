/*
 * A smaller installment record that implements Serializable; all its fields are Int or String.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class InstallmentList(
    val installment_id: Int,
    val order_id: Int,
    val amount: String,
    val times: Int,
    val ftimes: String,
    val payment_end_at: String,
    val is_expired: Int
):Serializable
