/*
 * Loads paged group-buying orders and routes each response to one of four LiveData, chosen by
 * list_type, on top of OrderViewModel.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.http.HttpManage

class GroupBuyingOrderViewModel : OrderViewModel() {
    /**
     * Four titles, as many as the list_type cases handled in getGroupBuyingOrders.
     */
    val titles = mutableListOf<String>("全部","待成团","已成团","未成团")
    val allTeamsLiveData =
        MutableLiveData<List<OrdersBean>>()
    val waitingLiveData =
        MutableLiveData<List<OrdersBean>>()
    val formedLiveData =
        MutableLiveData<List<OrdersBean>>()
    val failedLiveData =
        MutableLiveData<List<OrdersBean>>()

    fun getGroupBuyingOrders(
        page: Int,
        list_type:Int
    ){
        suspendResult(
            { HttpManage.apiService.getTeamOrders(hashMapOf("page" to page,"list_type" to list_type,"limit" to 10)) },
            {
                // For example, list_type 2 posts to formedLiveData. A value outside 0 to 3 matches
                // no branch, so its response is dropped.
                when (list_type) {
                    0 -> allTeamsLiveData.value = it.data!!
                    1 -> waitingLiveData.value = it.data!!
                    2 -> formedLiveData.value = it.data!!
                    3 -> failedLiveData.value = it.data!!

                }
            }
        )

    }
}
