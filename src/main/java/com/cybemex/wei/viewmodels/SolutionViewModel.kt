/*
 * Loads product categories, a page of selectable goods, the basic poster and one item's specs into
 * LiveData fields that a screen observes, and adds an item to the cart. Each method wraps one
 * apiService call in suspendResult and, in its callback, writes the response's data into the
 * matching LiveData. The cart call writes no LiveData; it posts an EventBus event and shows a
 * toast instead, so any subscriber can react to the addition.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.BaseSolution
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.SolutionSortBean
import com.cybemex.wei.bean.Specs
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import org.greenrobot.eventbus.EventBus

class SolutionViewModel : BaseViewModel() {

    //规格列表
    val specsLiveData = MutableLiveData<Specs>()

    //产品列表
    val pdLiveData = MutableLiveData<MutableList<SolutionSortBean>>()

    //选品列表
    val goodsLiveData = MutableLiveData<MutableList<Goods>>()

    //基础海报海报
    val baseLiveData = MutableLiveData<BaseSolution>()

    fun getPdList(){
        suspendResult({ HttpManage.apiService.productList() }) {
            // data!! throws if the response has no data; toMutableList hands observers a new list
            // rather than the response's own.
            pdLiveData.value = it.data!!.toMutableList()
        }
    }

    fun getGoodsList(page: Int,key: String){
        // Requests one page of 10 goods filtered by key; the map mixes Int and String values, so
        // page and limit go as numbers while key goes as text.
        suspendResult({ HttpManage.apiService.planGoods(hashMapOf("page" to page,"key" to key,"limit" to 10)) }) {
            goodsLiveData.value = it.data!!.toMutableList()
        }
    }

    fun getSolutionInfo(){
        suspendResult({ HttpManage.apiService.basicPoster() }) {
            baseLiveData.value = it.data!!
        }
    }

    //获取规格列表
    fun getSpecsList(goodsId: Int){
        // The id is sent as text, so goodsId 42 becomes "42".
        suspendResult({ HttpManage.apiService.getSpecsList(hashMapOf("goods_id" to goodsId.toString())) }){
            specsLiveData.value = it.data!!
        }
    }


    //添加购物车
    fun addShopCar(item_id: Int,num: String){
        suspendResult({ HttpManage.apiService.addShopCar(hashMapOf("item_id" to item_id.toString(),"num" to num.toString())) }){
            // The event is posted before the toast, and no LiveData is updated here.
            EventBus.getDefault().post(MessageEvent(EventCode.ShopCar.ADD_SUCCESS))
            CwToastUtils.showShort("商品已加入到购物车")
        }
    }

}
