/*
 * Address kinds keyed by numeric type 1 to 3, each with a display label.
 */
package com.cybemex.wei.enums

import java.io.Serializable

/**
 *description:地址类型
 */
enum class AddressType(val type: Int, val description: String) : Serializable {
    TYPE_PERSONAL(1, "个人收货地址"),/*personal*/
    TYPE_CUSTOMER(2, "客户收货地址"),
    TYPE_INVOICE(3, "发票收件地址")
}
