/*
 * Carries a list of rebate tiers plus several amount figures, all stored as Strings, so any
 * arithmetic needs parsing elsewhere.
 */
package com.cybemex.wei.bean

/**
 * Generated equals, hashCode and copy cover every field, including the rebate_pers list, whose
 * contents can still change after construction.
 */
data class BackRateBean(val rebate_pers: MutableList<RebatePers>,
                        val delivered_amount: String,
                        val prom_delivered_amount: String,
                        val curr_rebate_per: String,
                        val pre_rebate_amount: String,
                        val next_target_amount: String,
                        val if_delivered_amount: String,
                        val get_can_more_rebate_amount: String)
