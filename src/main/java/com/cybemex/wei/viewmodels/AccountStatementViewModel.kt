/*
 * Loads one page of bill details, ten rows per page, for a date range and posts the response data
 * to billLiveData, which observers watch.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.BillDetailBean
import com.cybemex.wei.http.HttpManage

class AccountStatementViewModel : BaseViewModel() {

    val billLiveData = MutableLiveData<BillDetailBean>()

    fun getAccountDetail(page: Int, start_date: String, end_date: String) {
        suspendResult(
            {
                HttpManage.apiService.billDetail(
                    hashMapOf(
                        "page" to page,
                        "limit" to 10,
                        "start_date" to start_date,
                        "end_date" to end_date
                    )
                )
            },
            {
                // The !! throws if the response has null data, so nothing is posted in that case.
                // Setting value directly requires the main thread.
                billLiveData.value = it.data!!
            }
        )

    }

}
