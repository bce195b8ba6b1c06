/*
 * Loads web page text and the VIP grade list into LiveData for observers. getWebContent builds a
 * Retrofit call on the IO dispatcher and enqueues it, and its callbacks clear the inherited
 * loading flag; getVipGrade goes through suspendResult instead.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.GradeBean
import com.cybemex.wei.enums.WebUrlType
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommonWebViewModel : BaseViewModel() {
    val contentLiveData = MutableLiveData<String>()
    val gradeLiveData = MutableLiveData<List<GradeBean>>()


    /**
     * 获取静态网页内容
     */
    fun getWebContent(webUrlType: WebUrlType) {
        // Set synchronously before launching; both callback paths below reset it.
        loadingLiveData.value = true
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // This only builds the Call; the request runs once it is enqueued. The path ends
                // with the value of webUrlType.type.
                HttpManage.getApiService().getBaseWebContent("https://api.shop.example/api/user/basic/agreement/h5/" +webUrlType.type)
            }
            result.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Uses postValue, which can be called from any thread, and clears the flag
                    // even for non-200 codes, which publish nothing.
                    loadingLiveData.postValue(false)
                    if (response.code() == 200) {
                       val res = response.body()
                        // A null body publishes an empty string.
                        contentLiveData.postValue(res?.string()?:"")
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    loadingLiveData.postValue(false)
                    CwToastUtils.showShort(t.message.toString())
                }
            })
        }
    }

    fun getVipGrade() {
        suspendResult(
            { HttpManage.getApiService().getVipGrade() },
            {
                gradeLiveData.value = it.data!!
            }
        )
    }
}
