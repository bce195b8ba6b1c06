/*
 * Loads a page of promotion orders through the shared getNormalOrders endpoint and publishes the
 * result to orderLiveData. The user's filters are forwarded as given. The order_type value is
 * derived from promotionType when the request is built, so promotionType must be set before
 * getOrders is called.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.http.HttpManage

/*
* 营销订单ViewModel
* promotionType 营销订单类型
* */
class SecondKillOrderViewModel : OrderViewModel() {
    var promotionType: PromotionType = PromotionType.SECOND_KILL
    val orderLiveData = MutableLiveData<List<OrdersBean>>()

    fun getOrders(page: Int = 0,
                  order_no: String,
                  start_time: String,
                  end_time: String,
                  min_amount: String,
                  max_amount: String) {
        // page defaults to 0, while limit 10 and list_type 0 are fixed for every call.
        suspendResult(
            block = {
                HttpManage.apiService.getNormalOrders(
                    hashMapOf(
                        "page" to page,
                        "limit" to 10,
                        "list_type" to 0,
                        "order_no" to order_no,
                        "start_time" to start_time,
                        "end_time" to end_time,
                        "min_amount" to min_amount,
                        "max_amount" to max_amount,
                        "order_type" to getOrderType()
                    )
                )
            },
            backSuccess = { response ->
                orderLiveData.value = response.data!!
            }
        )
    }

    /**
     * Maps promotionType to the server's order_type code: PROMOTION→3, PRE_SALE→4, COMBINATION→5.
     * Every other value, including the default SECOND_KILL, falls through to 2.
     */
    private fun getOrderType(): Int {
        return when (promotionType) {
            PromotionType.PROMOTION -> 3
            PromotionType.PRE_SALE -> 4
            PromotionType.COMBINATION -> 5
            else -> 2
        }
    }
}
