/*
 * Backs a browsing-history screen. Each method passes a request block and a success block to the
 * inherited suspendResult. The request block calls HttpManage.apiService. The success block
 * publishes the outcome to one of the LiveData fields, or posts an EventBus event and shows a
 * toast.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.GsonUtils
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.Specs
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils

import org.greenrobot.eventbus.EventBus

class BrowserViewModel : BaseViewModel(){

    val beansLiveData = MutableLiveData<List<Goods>>()
    val deleteLiveData = MutableLiveData<List<Int>>()
    val specsLiveData = MutableLiveData<Specs>()

    fun getBrowserData(start_date:String,end_date:String,page:Int){
        suspendResult({
            // The page size is fixed at "10", and the page number is sent as a string.
            HttpManage.apiService.getBrowserList(hashMapOf("page" to page.toString(),"limit" to "10","start_date" to start_date,"end_date" to end_date))
        },{
            // The `!!` throws if a successful response carries null data.
            beansLiveData.value = it.data!!
        })
    }

    fun clearFootSteps(visit_ids:List<Int>){
        suspendResult({
            // The whole id list goes as one JSON string, so [3, 7] is sent as "[3,7]".
            HttpManage.apiService.deleteBrowser(hashMapOf("visit_ids" to GsonUtils.toJson(visit_ids)))
        },{
            // Publishes the requested ids rather than anything read from the response.
            deleteLiveData.value = visit_ids
        })
    }

    fun getSpecsList(goodsId:Int){
        suspendResult({
            HttpManage.apiService.getSpecsList(hashMapOf("goods_id" to goodsId.toString()))
        },{
            specsLiveData.value = it.data!!
        })
    }

    fun addShopCar(item_id:Int,num:String){
        suspendResult({
            HttpManage.apiService.addShopCar(hashMapOf("item_id" to item_id.toString(),"num" to num))
        },{
            // 400: item added to the shopping cart
            EventBus.getDefault().post(MessageEvent(EventCode.ShopCar.ADD_SUCCESS))
            CwToastUtils.showShort("商品已加入到购物车")
        })
    }
}
