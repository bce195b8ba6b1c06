/*
 * Requests a price comparison for the given goods IDs and publishes the result in compareLiveData.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.ComparePriceBean
import com.cybemex.wei.http.HttpManage

class ComparePriceViewModel : BaseViewModel() {
    val compareLiveData = MutableLiveData<ComparePriceBean>()

    /**
     * 商品比价
     */
    fun comparePrices(ids: String) {
        suspendResult(
            { HttpManage.getApiService().compareGoods(hashMapOf("goods_ids" to ids)) },
            {
                // A null data field throws here instead of publishing.
                compareLiveData.value = it.data!!
            }
        )
    }
}
