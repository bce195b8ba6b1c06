/*
 * Payment ways with numeric codes; DEFAULT, code 0, stands for none chosen yet.
 */
package com.cybemex.wei.enums

import java.io.Serializable

/**
 *description:支付方式
 */
enum class PayWay(val code: Int, val desc: String) : Serializable {
    DEFAULT(0, "未选择"),
    ON_LINE(1, "线上支付"),
    OFF_LINE(2, "线下支付"),
    AGREED_PAYMENT(3, "约定支付")
}
