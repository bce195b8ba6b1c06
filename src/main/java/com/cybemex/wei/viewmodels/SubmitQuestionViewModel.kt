/*
 * Sends an after-sales question about a goods item and sets createQuestionLiveData to true from
 * the request's callback, so the screen can react.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.http.HttpManage

class SubmitQuestionViewModel : BaseViewModel() {

    //提交售后问题
    val createQuestionLiveData = MutableLiveData<Boolean>()


    fun createQuestion(goodsId: Int, content: String) {
        suspendResult({
            HttpManage.apiService.createQuestion(
                hashMapOf(
                    "goods_id" to goodsId,
                    "content" to content
                )
            )
        }) {
            // This is the only write to the field, so it never reports false.
            createQuestionLiveData.value = true
        }
    }
}
