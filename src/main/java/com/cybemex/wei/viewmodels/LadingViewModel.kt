/*
 * Backs the pick-up bill screens with paged lists split by pick-up state, the details of one bill,
 * and the release of a bill by its number. Each method builds a string-keyed map for an apiService
 * call and passes it to suspendResult, whose success lambda publishes the response data into a
 * LiveData. getBillDetail also passes a third lambda that takes a numeric code.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.BillBean
import com.cybemex.wei.bean.CloudInnerBean
import com.cybemex.wei.http.HttpManage

class LadingViewModel : BaseViewModel() {

    val titles = mutableListOf("待提货", "已提货")

    val unPickedUpLiveData = MutableLiveData<List<BillBean>>()
    val pickedUpLiveData = MutableLiveData<List<BillBean>>()
    val detailLiveData =
        MutableLiveData<CloudInnerBean>()
    val checkLiveData = MutableLiveData<Boolean>()

    /**
     * 提货单列表
     */
    fun getBillList(page: Int, list_type: Int, keyword: String) {
        suspendResult({
            HttpManage.apiService.pickList(
                hashMapOf(
                    "page" to page.toString(),
                    "limit" to "10",
                    "list_type" to list_type.toString(),
                    "keyword" to keyword.toString()
                )
            )
        }, {
            // 1 fills unPickedUpLiveData; every other value fills pickedUpLiveData.
            if (list_type == 1) {
                unPickedUpLiveData.value = it.data!!
            } else {
                pickedUpLiveData.value = it.data!!
            }
        })
    }

    /**
     * 提货单详情
     */
    fun getBillDetail(pick_id: Int, pick_no: String) {
        suspendResult({
            HttpManage.apiService.pickDetail(
                hashMapOf(
                    "pick_id" to (if (pick_id == -1) "" else pick_id),
                    "pick_no" to pick_no.toString()
                )
            )
        }, {
            detailLiveData.value = it.data!!
        }, {
            // Only code 20010 finishes the activity that ActivityUtils reports on top; this lambda
            // ignores every other code.
            if (it == 20010) ActivityUtils.getTopActivity().finish()
        })
    }

    /**
     * 提货单放行
     */
    fun checkOut(pick_no: String) {
        suspendResult({
            HttpManage.apiService.pickGoOut(
                hashMapOf(
                    "pick_no" to pick_no.toString()
                )
            )
        }, {
            // Only success writes true, so a failed release leaves checkLiveData unchanged.
            checkLiveData.value = true
        })
    }
}
