/*
 * Order list tabs by position 0 to 7, from all orders through unpaid, unconfirmed, unshipped,
 * unreceived and part-paid to completed and abnormal.
 */
package com.cybemex.wei.enums

import java.io.Serializable

/**
 *description:订单类型
 */
enum class OrderType(val position: Int, val desc: String):Serializable {
    TYPE_ALL(0,"全部"),
    TYPE_TO_BE_PAID(1, "待支付"),
    TYPE_TO_BE_CONFIRMED(2, "待确认"),
    TYPE_TO_BE_SHIPPED(3, "待发货"),
    TYPE_TO_GOODS_TO_BE_RECEIVED(4, "待收货"),
    TYPE_PART_PAY(5, "部分付款"),
    TYPE_COMPLETED(6, "已完成"),
    TYPE_ABNORMAL_ORDER(7, "异常订单")

}
