package com.alipay.sdk.app

import android.app.Activity
import com.cybemex.wei.host.AlipayHost

/**
 * Test class path only: stands in for the SDK's cashier entry, which needs the Alipay app or its
 * servers (absent here), and hands each request to AlipayHost. Only the members the app calls.
 */
class PayTask(@Suppress("UNUSED_PARAMETER") activity: Activity) {
    @Synchronized
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> = AlipayHost.pay(orderInfo)
}
