/*
 * Fetches the questions for one goods item, ten per page, and posts each successful page to
 * questionLiveData, replacing the previous value.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.Question
import com.cybemex.wei.http.HttpManage

class QuestionViewModel : BaseViewModel() {

    val questionLiveData = MutableLiveData<List<Question>>()
    fun getQuestionList(page: Int, goods_id: Int) {
        suspendResult(block = {
            HttpManage.apiService.getQuestionList(hashMapOf("page" to page, "limit" to 10, "goods_id" to goods_id))
        }, backSuccess = {
            questionLiveData.value = it.data!!
        })
    }
}
