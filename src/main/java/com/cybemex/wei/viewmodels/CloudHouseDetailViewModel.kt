/*
 * Fetches one warehouse order by log_id through suspendResult and publishes its data to
 * cloudDetailLiveData.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData

import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.CloudOrdersBean
import com.cybemex.wei.http.HttpManage

class CloudHouseDetailViewModel : BaseViewModel(){
    val cloudDetailLiveData = MutableLiveData<CloudOrdersBean>()

    fun getCloudOrderDetail(log_id:Int){
        suspendResult({
            // log_id goes into the map as an Int, not a string.
            HttpManage.apiService.warehouseDetail(hashMapOf("log_id" to log_id))
        },{
            cloudDetailLiveData.value = it.data!!
        })
    }


}
