/*
 * Loads the user's favourite goods ten per page and removes single favourites, pushing each result
 * to LiveData through suspendResult.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.http.HttpManage.apiService
import com.cybemex.wei.utils.CwToastUtils

class CollectViewModel : BaseViewModel() {
    val collectListLiveData = MutableLiveData<MutableList<Goods>>()
    /**
     * Emits the same Goods instance that was passed in, so an observer can remove it from its
     * list.
     */
    val deleteLiveData = MutableLiveData<Goods>()
    /**
     * Nothing here advances page; callers set it before calling collectGoods.
     */
    var page = 1
    fun collectGoods() {
        suspendResult(block = { apiService.getCollectList(hashMapOf("page" to page.toString(), "limit" to "10")) },
            backSuccess = { collectListLiveData.value = it.data!!.toMutableList() })
    }

    fun cancelCollect(goods: Goods) {
        suspendResult(block = { apiService.cancelCollect(hashMapOf("goods_id" to goods.goods_id.toString())) },
            backSuccess = {
                CwToastUtils.showShort("已取消收藏")
                deleteLiveData.value = goods
            })
    }
}
