package com.cybemex.wei.wxapi

/**
 * @ClassName AlipayData
 */
data class AlipayData(val payment_params: String)
