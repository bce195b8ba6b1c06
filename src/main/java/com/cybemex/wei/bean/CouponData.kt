/*
 * Holds one coupon's id and time, plus a used flag that starts false and can change.
 */
package com.cybemex.wei.bean

data class CouponData(val id: Int, val time: String, var hadUsed:Boolean=false)
