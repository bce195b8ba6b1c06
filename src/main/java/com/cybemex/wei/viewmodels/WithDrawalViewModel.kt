/*
 * Sends a withdrawal request for a saved bank id and amount through suspendResult, whose second
 * callback shows the message it receives as a short toast.
 */
package com.cybemex.wei.viewmodels

import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils

class WithDrawalViewModel : BaseViewModel() {

    fun createWithDrawal(my_bank_id: Int, amount: String) {
        suspendResult({
            val requestBody = hashMapOf<String, Any>(
                "my_bank_id" to my_bank_id,
                "amount" to amount,
            )
            HttpManage.getApiService().withdrawCreate(requestBody)
        }, {
            CwToastUtils.showShort(it.message)
        })
    }
}
