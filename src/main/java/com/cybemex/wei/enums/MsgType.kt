/*
 * Message categories, each with a numeric code and a display label.
 */
package com.cybemex.wei.enums

import java.io.Serializable

/**
 *description:消息类型
 */
enum class MsgType(val code: Int, val desc: String) : Serializable {
    ORDER(1, "订单消息"),
    MONTH_POLICY(2, "月度政策"),
    ARRIVED_NOTICE(3, "到货通知")
}
