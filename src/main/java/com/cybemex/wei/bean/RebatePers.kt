/*
 * Holds one rebate tier: an amount range, with an Int minimum but a String maximum, plus its
 * rebate_per value.
 */
package com.cybemex.wei.bean

data class RebatePers(
    val rebate_id: Int,
    val delivered_min_amount: Int,
    val delivered_max_amount: String,
    val rebate_per: String
)
