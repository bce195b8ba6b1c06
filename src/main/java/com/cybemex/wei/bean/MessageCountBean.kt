/*
 * Immutable value pairing a total count with order, monthly-policy and arrival-notice counts, each
 * with its own text.
 */
package com.cybemex.wei.bean

data class MessageCountBean(val total_counts:Int,
                            val order_counts:Int,
                            val order_text:String,
                            val month_policy_counts:Int,
                            val month_policy_text:String,
                            val arrival_notice_counts:Int,
                            val arrival_notice_text:String)
