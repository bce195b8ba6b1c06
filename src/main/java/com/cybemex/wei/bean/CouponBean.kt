/*
 * Carries one coupon's fields as a Serializable data class; is_draw and isSelected are its only
 * mutable fields, so the drawn flag and the selection can change in place.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class CouponBean(val my_coupon_id: Int,
                      val coupon_id: Int,
                      val type: Int,
                      val ftype: String,
                      val usable_type: Int,
                      val usable_ftype: String,
                      val start_at: String,
                      val end_at: String,
                      val name: String,
                      val amount: String,
                      val limit_amount: String,
                      val discount_per: String,
                      val discount_fper: String,
                      val status: Int,
                      val fstatus: String,
                      val use_rules: String,
                      var is_draw: Int,
                      var isSelected: Boolean = false,
                      val is_forever: Int,
                      val validity_type: Int,
                      val validity_ftype: String,
                      val validity_days: Int) : Serializable {

    /**
     * Recomputed from is_draw on every read: true only when it equals 1, so 0 or any other value
     * reads as false.
     */
    val isHadReceive: Boolean
        get() = is_draw == 1
}
