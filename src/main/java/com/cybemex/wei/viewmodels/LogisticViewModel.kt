/*
 * Fetches tracking details for one shipment. seeLogistic sends the express number, delivery number
 * and mobile through suspendResult, and then posts the returned list to logisticLiveData for
 * observers.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.LogisticInfoBean
import com.cybemex.wei.http.HttpManage

class LogisticViewModel : BaseViewModel() {

    val logisticLiveData = MutableLiveData<List<LogisticInfoBean>>()

    /**
     * 查看物流
     */
    fun seeLogistic(
        express_no: String,
        delivery_no: String,
        mobile: String
    ) {
        val param = hashMapOf<String, Any>(
            "express_no" to express_no,
            "delivery_no" to delivery_no,
            "mobile" to mobile,
        )
        suspendResult({ HttpManage.apiService.logisticDetail(param) }) {
            logisticLiveData.value = it.data!!
        }
    }
}
