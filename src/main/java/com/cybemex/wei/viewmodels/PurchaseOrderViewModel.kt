/*
 * Fetches a paged purchase order list, changes a cart line's quantity and deletes cart lines, each
 * via the inherited suspendResult with its outcome posted to its own LiveData.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.PurchaseListBean
import com.cybemex.wei.http.HttpManage

class PurchaseOrderViewModel : BaseViewModel() {

    val dataList = mutableListOf<String>("", "", "")

    val purchaseLiveData = MutableLiveData<PurchaseListBean>()
    fun getOrderList(page: Int) {
        suspendResult(block = {
            HttpManage.apiService.getPurchaseOrderList(hashMapOf("page" to page, "limit" to 10))
        }, backSuccess = {
            purchaseLiveData.value = it.data!!
        })
    }

    val modifyLiveData = MutableLiveData<Boolean>()
    /**
     * Posts false via errorResponse as well as true on success, so observers see the quantity
     * change's outcome; num is sent as a string.
     */
    fun modifyNumber(cart_id: Int, num: Int) {
        suspendResult(block = {
            HttpManage.apiService.updatePurchaseNumber(hashMapOf("cart_id" to cart_id, "num" to num.toString()))
        }, backSuccess = {
            modifyLiveData.value = true
        }, errorResponse = {
            modifyLiveData.value = false
        })
    }


    val deleteLiveData = MutableLiveData<Boolean>()
    /**
     * There is no error handler here, so deleteLiveData only ever gets true from this class.
     */
    fun delete(cart_ids: String) {
        suspendResult(block = {
            HttpManage.apiService.deletePurchase(hashMapOf("cart_ids" to cart_ids))
        }, backSuccess = {
            deleteLiveData.value = true
        })
    }
}
