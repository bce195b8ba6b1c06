/*
 * Backs the feedback screens with three independent requests: loading feedback categories,
 * creating a feedback entry and loading a page of past entries. Each result is pushed into its own
 * LiveData, so the UI observes feedBackTypesLiveData, feedBackCreateResult and
 * feedBackListLiveData separately.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData

import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.FeeBackBean
import com.cybemex.wei.bean.FeedBackTypeBean
import com.cybemex.wei.http.HttpManage

class FeedBackViewModel : BaseViewModel() {
    var feedType: FeedBackTypeBean? = null
    val feedBackTypesLiveData: MutableLiveData<List<FeedBackTypeBean>> = MutableLiveData<List<FeedBackTypeBean>>()
    val feedBackCreateResult: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val feedBackListLiveData : MutableLiveData<List<FeeBackBean>> = MutableLiveData<List<FeeBackBean>>()
    val dataList : MutableList<FeeBackBean> = mutableListOf()
    fun getFeedBackTypes() {
        suspendResult({
            HttpManage.apiService.getFeedBackTypes()
        }, {
            feedBackTypesLiveData.value = it.data!!
        })
    }

    /**
     * Every field is sent as a string, with cat_id converted from its number; only a successful
     * response sets feedBackCreateResult to true.
     */
    fun createFeedBack(cat_id: Int, content: String, realname: String, mobile: String) {
        val map: HashMap<String, String> = hashMapOf()
        map["cat_id"] = cat_id.toString()
        map["content"] = content.toString()
        map["realname"] = realname.toString()
        map["mobile"] = mobile.toString()
        suspendResult({
            HttpManage.apiService.createFeedBack(map)
        }, {
            feedBackCreateResult.value = true
        })
    }

    /**
     * Requests pages of ten entries; each call replaces the LiveData value with just that page
     * rather than appending to earlier pages.
     */
    fun getFeedBackList(page: Int) {
        val map :HashMap<String,String> = hashMapOf()
        map["page"] = page.toString()
        map["limit"] = "10"
        suspendResult({
            HttpManage.apiService.feedbackList(map)
        }, {
            feedBackListLiveData.value = it.data!!
        })

    }
}
