/*
 * Immutable data holder for one order: string amounts, its goods list and selectable reasons.
 */
package com.cybemex.wei.bean

data class RefundPreBean(
    val order_id: Int,
    val order_no: String,
    val total_amount: String,
    val freight_amount: String,
    val goods_list: List<Goods>,
    val reasons: List<Reasons>
)
