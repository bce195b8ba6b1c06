/*
 * Loads brand data for the screens: a brand tree keyed by letter, recommended brands, one brand's
 * detail and one goods item's specs, and adds items to the shopping cart. Every call goes through
 * suspendResult from BaseViewModel with a request lambda and a success lambda. The loads publish
 * the response data into LiveData fields. letterList is rebuilt from the tree's keys and is read
 * by whoever observes the tree.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.BrandBean
import com.cybemex.wei.bean.BrandDetailBean
import com.cybemex.wei.bean.Specs
import com.cybemex.wei.bean.TreeBrand
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class BrandViewModel : BaseViewModel() {

    val treeBrandsLiveData = MutableLiveData<List<TreeBrand>>()

    /**
     * Plain list, not LiveData, so changing it notifies no one and readers see new letters only
     * when treeBrandsLiveData fires.
     */
    val letterList = mutableListOf<String>()

    val recommendBrandList = MutableLiveData<List<BrandBean>>()
    val brandDetailLiveData = MutableLiveData<BrandDetailBean>()
    val specsLiveData = MutableLiveData<Specs>()

    /**
     * Clears and refills the shared letterList with one key per tree entry, keeping order and
     * duplicates, and returns that same list, so any reference returned earlier changes too.
     */
    fun getLetters(treeBrands: List<TreeBrand>): List<String> {
        letterList.clear()
        treeBrands.forEach {
            letterList.add(it.key)
        }
        return letterList
    }

    fun getBrandAndRecommend() {
        // Both child requests pass false so they don't toggle loading themselves; this single flag
        // covers both and is cleared after both async jobs are awaited.
        loadingLiveData.value = true
        //在viewModelScope中启动一个协程
        viewModelScope.launch {
            //async函数必须在协程作用域中才能调用
            val brands = async {
                getTreeBrands(false)
            }
            val recommend = async {
                getRecommendBrands(false)
            }
            //调用await方法会挂起当前协程直到任务完成
            brands.await()
            recommend.await()
            loadingLiveData.value = false
        }
    }

    fun getTreeBrands(isLoading: Boolean = true) {
        suspendResult(
            { HttpManage.apiService.getTreeBrands() },
            {
                // Throws if the response has no data. letterList is rebuilt before observers of
                // treeBrandsLiveData are notified, so they can show the letters.
                getLetters(it.data!!)
                treeBrandsLiveData.value = it.data!!
            },
            needLoading = isLoading
        )
    }

    fun getRecommendBrands(isLoading: Boolean = true) {
        suspendResult(
            { HttpManage.apiService.getRecommendBrands() },
            {
                recommendBrandList.value = it.data!!
                // Setting the tree's current value again re-notifies its observers once
                // recommendations arrive; nothing happens if the tree hasn't loaded yet.
                treeBrandsLiveData.value?.let { t -> treeBrandsLiveData.value = t }
            },
            needLoading = isLoading
        )
    }

    fun getBrandDetailInfo(brandId: Int) {
        suspendResult({ HttpManage.apiService.brandDetailInfo(map = hashMapOf("brand_id" to brandId.toString())) },
            { brandDetailLiveData.value = it.data!! })
    }

    fun getSpecsList(goodsId: Int) {
        suspendResult(
            { HttpManage.apiService.getSpecsList(map = hashMapOf("goods_id" to goodsId.toString())) },
            { specsLiveData.value = it.data!! })
    }

    /**
     * Only the success path acts: it broadcasts ADD_SUCCESS to cart listeners, then shows a toast;
     * the response data isn't read.
     */
    fun addShopCar(item_id: Int, num: String) {
        suspendResult({
            HttpManage.apiService.addShopCar(
                map = hashMapOf(
                    "item_id" to item_id.toString(),
                    "num" to num
                )
            )
        },
            {
                EventBus.getDefault().post(MessageEvent(EventCode.ShopCar.ADD_SUCCESS))
                CwToastUtils.showShort("商品已加入到购物车")
            })
    }
}
