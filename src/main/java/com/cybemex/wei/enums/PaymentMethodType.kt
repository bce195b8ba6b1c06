/*
 * Payment methods keyed by position 0 to 5: Alipay, WeChat, bank card, credit, draft and bank
 * remittance.
 */
package com.cybemex.wei.enums

import java.io.Serializable

/**
 *description:支付类型
 */
enum class PaymentMethodType(val position: Int, val desc: String):Serializable {
    TYPE_ALIPAY(0, "支付宝"),
    TYPE_WX_PAY(1, "微信"),
    TYPE_BANK(2, "银行卡"),
    TYPE_CREDIT(3, "信用"),
    TYPE_MONEY_ORDER(4, "汇票"),
    TYPE_BANK_REMITTANCE(5, "银行汇款"),
}
