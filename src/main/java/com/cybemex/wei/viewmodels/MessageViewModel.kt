/*
 * Keeps two LiveData fields, an unread count and the current message list, each filled from
 * HttpManage responses through suspendResult.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.MessageBean
import com.cybemex.wei.bean.MessageCountBean
import com.cybemex.wei.enums.MsgType
import com.cybemex.wei.http.HttpManage

class MessageViewModel : BaseViewModel() {

    val unReadLiveData = MutableLiveData<MessageCountBean>()
    val msgLiveData = MutableLiveData<List<MessageBean>>()

    /*****
     * 置空消息列表
     */
    fun getData() {
        val list = mutableListOf<MessageBean>()
        // Sets a new empty list instead of null, so observers see an empty list.
        msgLiveData.value = list
    }

    //未读取消息条数
    fun getMessageInfo() {
        suspendResult({
            HttpManage.getApiService().getUnreadMessageCounts()
        }, {
            unReadLiveData.value = it.data!!
        })
    }

    //根据不同的类型分页获取消息列表
    fun getMsgList(page: Int, msgType: MsgType) {
        suspendResult({
            // Page size is fixed at 10, and list_type is the enum's code. Each response replaces
            // the list rather than appending to it.
            HttpManage.getApiService().getMessageList(hashMapOf<String, Any>("page" to page,
                "limit" to 10,
                "list_type" to msgType.code))
        }, {
            msgLiveData.value = it.data!!

        })
    }
}
