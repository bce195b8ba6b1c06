package com.cybemex.wei.wxapi

/**
 * Message.what tag that AliPayHandler matches to pick out Alipay results.
 */
const val SDK_PAY_FLAG: Int = 1

const val TYPE_ALIPAY = "Alipay"
const val TYPE_WECHAT = "Wechat"

const val PAY_SUCCESS = "Success"
