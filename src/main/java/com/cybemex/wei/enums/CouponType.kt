/*
 * Coupon states keyed by status: 0 unused, 1 used, 2 expired.
 */
package com.cybemex.wei.enums

/**
 * 优惠卷-状态
 */
enum class CouponType(val status:Int,val description:String){
    UN_USED(0,"未使用"),
    USED(1,"已使用"),
    OVER_DUE(2,"已过期")
}
