/*
 * Carries a created order's number, the amount still to pay, and a log id.
 */
package com.cybemex.wei.bean

data class CreateOrderBean(
    val waiting_paid_amount: Double,

    val order_no: String,

    val log_id: Int
)
