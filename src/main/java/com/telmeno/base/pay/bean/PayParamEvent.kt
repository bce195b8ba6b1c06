/*
 * Holds optional payment details as mutable nullable strings, each defaulting to null.
 */
package com.telmeno.base.pay.bean

data class PayParamEvent(
    var payId: String? = null,
    var price: String? = null,
    var mall_type: String? = null,
    var dealerCode: String? = null,
    var unite_num: String? = null
)
