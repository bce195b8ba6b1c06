/*
 * Backs a goods search screen by loading recommended goods, specs for one goods item and the
 * hot-keyword list, and by adding items to the shopping cart. Each request runs through
 * suspendResult, inherited from GoodsFilterViewModel, and its success callback writes the result
 * into one of the LiveData fields, which replaces that field's previous value. The remaining vars
 * hold screen state such as the current position, the search word and the layout style.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.Specs
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import org.greenrobot.eventbus.EventBus

class SearchViewModel : GoodsFilterViewModel() {
    var currentItemPosition: Int = 0
    var isOpenComparePrice: Boolean = false

    var my_coupon_id = -1
    var catId = -1
    var brandId = -1
    val goodsBeanLiveData = MutableLiveData<List<Goods>>()
    /**
     * Starts at TYPE_SQUARE (1); the only other style constant defined here is TYPE_LAND_SCAPE
     * (2).
     */
    var itemLayoutStyle: Int = TYPE_SQUARE
    var currentSearchWord: String = ""
    val specsLiveData = MutableLiveData<Specs>()

    val hotKeysLiveData = MutableLiveData<List<String>>()

    val titles = mutableListOf(
        "防尘面具",
        "防尘面具",
        "防尘面具",
        "防尘面具",
        "防尘",
        "防尘面具",
        "防尘面具",
        "防尘面具防尘面具"
    )

    val fragmentPlaceLiveData = MutableLiveData<String>()

    fun getRecommendList() {
        // Always asks for page "1" with limit "10". It is the only request here that passes
        // needLoading = false; the others use the default.
        suspendResult(
            block = {
                HttpManage.apiService.getRecommendList(
                    hashMapOf(
                        "page" to "1",
                        "limit" to "10"
                    )
                )
            },
            backSuccess = { response ->
                goodsBeanLiveData.value = response.data!!
            },
            needLoading = false
        )
    }

    fun getSpecsList(goodsId: Int) {
        // The Int id is sent as a string under "goods_id", and the returned Specs replaces
        // whatever specsLiveData held before.
        suspendResult(
            block = {
                HttpManage.apiService.getSpecsList(
                    hashMapOf(
                        "goods_id" to goodsId.toString()
                    )
                )
            },
            backSuccess = { response ->
                specsLiveData.value = response.data!!
            })
    }

    /**
     * Once the server accepts the item, MessageEvent(EventCode.ShopCar.ADD_SUCCESS) goes out on the default EventBus so its
     * subscribers can react, and then a toast is shown.
     */
    fun addShopCar(item_id: Int, num: String) {
        // item_id is converted to a string for the request map, and num is passed through
        // toString() unchanged.
        suspendResult(
            block = {
                HttpManage.apiService.addShopCar(
                    hashMapOf(
                        "item_id" to item_id.toString(),
                        "num" to num.toString()
                    )
                )
            },
            backSuccess = { response ->
                EventBus.getDefault().post(MessageEvent(EventCode.ShopCar.ADD_SUCCESS))
                CwToastUtils.showShort("商品已加入到购物车")
            })
    }

    fun getHotSearchKey() {
        // The server returns the keywords as one "|"-separated string, so "a|b|c" becomes
        // ["a","b","c"]. An empty string gives a list with one empty entry, because split always
        // returns at least one element.
        suspendResult(
            block = {
                HttpManage.apiService.basicConfigs()
            },
            backSuccess = { response ->
                val list =
                    response.data.INDEX_PAGE_HOT_KEYWORDS.split("|")
                hotKeysLiveData.value = list.toMutableList()
            })
    }
}

const val TYPE_SQUARE = 1

const val TYPE_LAND_SCAPE = 2
