package com.cybemex.wei.host

/**
 * Stand-in for the Alipay app and its servers, which this host lacks: a payment request is only
 * recorded and answered unpaid (the user left the cashier, resultStatus 6001). A test alone may
 * make it answer paid (9000), by setting `payer`, which settles the order itself (Store.markPaid).
 * Reached through the test class path's com.alipay.sdk.app.PayTask: Robolectric cannot shadow the
 * SDK's PayTask, as instrumenting its constructor fails (ASM Frame.merge).
 */
object AlipayHost {
    /** The order strings the app handed to the SDK, in order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** Test-only: called with each request; answering true means the test settled it, and the answer says paid. */
    @Volatile
    var payer: ((orderInfo: String) -> Boolean)? = null

    fun reset() {
        requests.clear()
        payer = null
    }

    fun pay(orderInfo: String): Map<String, String> {
        requests.add(orderInfo)
        return if (payer?.invoke(orderInfo) == true) mapOf("resultStatus" to "9000", "result" to orderInfo, "memo" to "")
        else mapOf("resultStatus" to "6001", "result" to "", "memo" to "用户中途取消")
    }
}
