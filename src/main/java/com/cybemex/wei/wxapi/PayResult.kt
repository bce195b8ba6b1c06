/*
 * Copies the resultStatus, result and memo entries of an Alipay result map into read-only
 * properties; other keys are ignored, and a missing key leaves its property null.
 */
package com.cybemex.wei.wxapi

import android.text.TextUtils

/**
 * 描述:支付结果端
 */
class PayResult constructor(rawResult: Map<String, String>) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    var memo: String? = null
        private set

    init {
        rawResult.keys.forEach {
            if (TextUtils.equals(it, "resultStatus")) {
                resultStatus = rawResult[it]
            } else if (TextUtils.equals(it, "result")) {
                result = rawResult[it]
            } else if (TextUtils.equals(it, "memo")) {
                memo = rawResult[it]
            }
        }
    }
}
