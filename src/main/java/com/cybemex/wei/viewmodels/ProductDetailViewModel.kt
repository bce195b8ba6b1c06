/*
 * Supports a product detail screen: it loads product or promotion details and specs, and sends
 * collect, cart and purchase requests over HTTP. Each request reads goodsId or activeId, so
 * callers must set these before calling the loaders. Otherwise the default -1 is sent as "-1".
 * Results reach the screen through LiveData. Collection and cart changes are also posted on
 * EventBus so other subscribers can react. productInfo keeps the last loaded detail for
 * synchronous reads.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData

import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.base.Constant
import com.cybemex.wei.bean.ProductDetailBean
import com.cybemex.wei.bean.Specs
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils

import org.greenrobot.eventbus.EventBus

class ProductDetailViewModel : BaseViewModel() {

    /**
     * 商品详情页面的数据
     */
    val productInfoLiveData: MutableLiveData<ProductDetailBean> = MutableLiveData()

    /**
     * On success, the detail is stored in both productInfoLiveData and productInfo, so later code
     * can read it without observing.
     */
    fun loadProductInfo() {
        suspendResult({
            HttpManage.getApiService()
                .getProductDetailInfo(hashMapOf("goods_id" to goodsId.toString()))
        }, {
            productInfoLiveData.value = it.data!!
            productInfo = it.data
        })
    }

    /**
     * Writes to the same productInfoLiveData as loadProductInfo, keyed by activeId instead of
     * goodsId.
     */
    fun getPromotionInfo() {
        suspendResult({
            HttpManage.getApiService()
                .getPromotionDetail(hashMapOf("activity_id" to activeId.toString()))
        }, {
            productInfoLiveData.value = it.data!!
            productInfo = it.data!!
        })
    }

    /**
     * On success, it shows a toast and sets collectActionLiveData to ADD_COLLECT so observers
     * learn which action succeeded. It then posts a COLLECTION event.
     */
    fun addCollect() {
        suspendResult({
            HttpManage.getApiService()
                .collectProduct(hashMapOf("goods_id" to goodsId.toString()))
        }, {
            CwToastUtils.showShort("收藏成功")
            collectActionLiveData.value = ADD_COLLECT
            EventBus.getDefault().post(MessageEvent(EventCode.Common.COLLECTION))
        })
    }

    /**
     * This mirrors addCollect, but reports DELETE_COLLECT and its own toast.
     */
    fun cancelCollect() {
        suspendResult({
            HttpManage.getApiService()
                .cancelCollect(hashMapOf("goods_id" to goodsId.toString()))
        }, {
            CwToastUtils.showShort("已取消收藏")
            collectActionLiveData.value = DELETE_COLLECT
            EventBus.getDefault().post(MessageEvent(EventCode.Common.COLLECTION))
        })
    }

    /**
     * This stays null until loadProductInfo or getPromotionInfo succeeds, and the latest success
     * overwrites it.
     */
    var productInfo: ProductDetailBean? = null
    var goodsId: Int = -1
    var activeId: Int = -1

    val titles: ArrayList<String> = arrayListOf("商品", "详情", "资质")

    /**
     * Both values are sent as strings. On success it posts ADD_SUCCESS and shows a toast, and no
     * LiveData changes.
     */
    fun addShopCar(item_id: Int, num: String) {
        suspendResult({
            HttpManage.getApiService()
                .addShopCar(hashMapOf("item_id" to item_id.toString(), "num" to num.toString()))
        }, {
            EventBus.getDefault().post(MessageEvent(EventCode.ShopCar.ADD_SUCCESS))
            CwToastUtils.showShort("商品已加入到购物车")
        })
    }

    val specsLiveData: MutableLiveData<Specs> = MutableLiveData()


    //获取规格属性
    fun getSpecsList() {
        suspendResult({
            HttpManage.getApiService()
                .getSpecsList(hashMapOf("goods_id" to goodsId.toString()))
        }, {
            specsLiveData.value = it.data!!
        })
    }

    var isScrolling: Boolean = false

    /**
     * Unlike addShopCar, a success here only shows a toast and posts no event.
     */
    fun addPurchase(item_id: Int, num: String) {
        suspendResult({
            HttpManage.getApiService()
                .createPurchase(hashMapOf("item_id" to item_id.toString(), "num" to num.toString()))
        }, {
            CwToastUtils.showShort("添加成功")
        })
    }

    /**
     * This uses the cached Constant.personCenterBean when present and fetches the profile only
     * when it is null. The callback gets true when role_type is above 1: a role_type of 2 gives
     * true, and 1 gives false.
     */
    fun getMineInfoAndJudge(callBack: (Boolean) -> Unit) {
        if (Constant.personCenterBean == null) {
            suspendResult({
                HttpManage.getApiService().getMineInfo()
            }, {
                // The fetched profile is not written back to Constant.personCenterBean, so every
                // call makes a new request while the cache stays null.
                callBack.invoke(it.data.role_type > 1)
            })
        } else {
            callBack(Constant.personCenterBean!!.role_type > 1)
        }
    }

    /**
     * After a successful collect request, this holds ADD_COLLECT or DELETE_COLLECT.
     */
    val collectActionLiveData = MutableLiveData<Int>()

}

/**
 * These top-level codes tell the two collect outcomes apart in collectActionLiveData.
 */
const val ADD_COLLECT = 1
const val DELETE_COLLECT = 2
