/*
 * Order states keyed by numeric status, each with a description giving stage, full or partial
 * payment, and offline or online. Two numbering schemes sit side by side: broad stages from 30 to
 * 70 in steps of 10, and finer states from 0 to 25.
 */
package com.cybemex.wei.enums

import java.io.Serializable

enum class OrderStatus(val status: Int, val statusDesc: String):Serializable {
    /**
     * Declaration order is not status order: this entry has ordinal 0 but status 30, while status
     * 0 belongs to STATUS_TO_BE_PAID_OFF_LINE, so match on status, not ordinal.
     */
    STATUS_TO_BE_PAID(30,"待付款"),
    STATUS_TO_BE_PAID_PART(40,"待付款-部分付款"),
    STATUS_TO_BE_SHIPPED(50,"待发货"),
    STATUS_TO_BE_RECEIVED(60,"待收货"),
    STATUS_TO_BE_CONFIRMED(70,"待确认"),
    STATUS_TO_BE_PAID_OFF_LINE(0,"待付款-全款-线下"),
    STATUS_TO_BE_PAID_ON_LINE(1,"待付款-全款-线上"),
    STATUS_TO_BE_PAID_OFF_LINE_PART(2,"待付款-部分付款-线下"),
    STATUS_TO_BE_PAID_ON_LINE_PART(3,"待付款-部分付款-线上"),
    STATUS_TO_BE_CONFIRMED_OFF_LINE(5,"待确认-全款-线下"),
    STATUS_TO_BE_CONFIRMED_ON_LINE(6,"待确认-全款-线上"),
    STATUS_TO_BE_CONFIRMED_OFF_LINE_PART(7,"待确认-部分付款-线下"),
    STATUS_TO_BE_CONFIRMED_ON_LINE_PART(8,"待确认-部分付款-线上"),
    STATUS_TO_BE_SHIPPED_OFF_LINE(9,"待发货-全款-线下"),
    STATUS_TO_BE_SHIPPED_ON_LINE(10,"待发货-全款-线上"),
    STATUS_TO_BE_SHIPPED_OFF_LINE_PART(11,"待发货-部分付款-线下"),
    STATUS_TO_BE_SHIPPED_ON_LINE_PART(12,"待发货-部分付款-线上"),
    STATUS_TO_BE_SHIPPED_APPLY_REFUND(13,"待发货申请退款中"),
    STATUS_TO_BE_SHIPPED_APPLY_REFUND_COMPLETED(14,"待发货申请退款已完成"),
    STATUS_COMPLETED_UN_EVALUATE(19,"已完成-待评价"),
    STATUS_COMPLETED_CAN_REFUND(20,"已完成-可退货"),
    STATUS_COMPLETED_CAN_REFUNDING(21,"已完成-退货中"),
    STATUS_EXCEPTION_REFUND_FAILED(22,"退款审核失败"),
    STATUS_EXCEPTION_CANCELLED(23,"已取消"),
    STATUS_EXCEPTION_REFUND_ING(24,"退款审核中"),
    STATUS_EXCEPTION_REFUND_SUCCESS(25,"退款审核通过"),
}
