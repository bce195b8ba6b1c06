/*
 * Loads one page of reviews for a goods id, filtered by an EvaluateType whose code is sent as
 * "type", and publishes that page through commentLiveData.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.CommentBean
import com.cybemex.wei.enums.EvaluateType
import com.cybemex.wei.http.HttpManage

class GoodsEvaluateViewModel : BaseViewModel() {

    val commentLiveData = MutableLiveData<List<CommentBean>>()

    fun getEvaluate(page: Int, goods_id: Int, type: EvaluateType) {
        suspendResult({
            HttpManage.apiService.commentList(
                hashMapOf(
                    "page" to page,
                    "limit" to 10,
                    "goods_id" to goods_id,
                    "type" to type.code
                )
            )
        }, {
            // The page size is fixed at 10. Each page replaces the previous value rather than
            // appending, so an observer that pages through results must keep and merge the earlier
            // pages itself.
            commentLiveData.value = it.data!!
        })
    }

}
