/*
 * Backs the main screens with one shared view model. Each loader passes the inherited
 * suspendResult a request to HttpManage.apiService and a block that writes the response data into
 * a LiveData the UI observes. Home, brands, profile, cart, recommendations, sorting and specs each
 * have their own LiveData, and one cart response feeds two of them. Cart edits change the passed
 * CartBean in place before publishing it, and adding to the cart also posts an EventBus event. The
 * solution flow reuses a cached PersonCenterBean when one is present and otherwise fetches it
 * before picking an activity.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.cybemex.wei.activities.solution.CompanyUserSolutionActivity
import com.cybemex.wei.activities.solution.SolutionActivity
import com.cybemex.wei.base.BaseResult
import com.cybemex.wei.base.Constant
import com.cybemex.wei.bean.CartBean
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.HomeBean
import com.cybemex.wei.bean.MessageCountBean
import com.cybemex.wei.bean.PersonCenterBean
import com.cybemex.wei.bean.ShopBean
import com.cybemex.wei.bean.SortBeans
import com.cybemex.wei.bean.Specs
import com.cybemex.wei.bean.TreeBrand
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MainViewModel: GoodsFilterViewModel() {
    /**
     * Receives the cart line's unchanged num when modifyShopCarNumber's third callback runs, so
     * the UI can restore the count it showed.
     */
    val cartNumberModifyFailedLiveData = MutableLiveData<Int>()

    val msgLiveData=MutableLiveData<MessageCountBean>()
    var isDeleteManage=false

    /**
     * Read by getRecommendList as the page parameter; this class never changes it, so paging
     * relies on other code setting it before each call.
     */
    var page=1 //推荐分页

    val homeInfoLiveData=MutableLiveData<HomeBean>()
    val treeBrandsLiveData=MutableLiveData<List<TreeBrand>>()

    val mineInfo=MutableLiveData<PersonCenterBean>()

    val goodsBeanLiveData=MutableLiveData<List<Goods>>()

    val carGoodsLiveData=MutableLiveData<ShopBean>()
    /**
     * getCartList writes the same ShopBean here and into carGoodsLiveData, so two observers can
     * hold the cart separately.
     */
    val carMainGoodsLiveData=MutableLiveData<ShopBean>()

    val updateCarGoodsNumberLiveData=MutableLiveData<CartBean>()
    val deleteLiveData=MutableLiveData<List<Int>>()

    val specsLiveData=MutableLiveData<Specs>()
    val addShopCarSuccess=MutableLiveData<Boolean>()
    /**
     * A fixed list of strings; no request in this class fills or changes it.
     */
    val messageList= mutableListOf("品牌促销优惠","促销优惠积分商城","促销优惠积分商城积分商城","积分商城促销优惠积分商城")
    val sortBeanLiveData=MutableLiveData<SortBeans>()

    fun getHomeInfo(){
        suspendResult({ HttpManage.apiService.getHomeInfo() }, {
            // The !! throws if a successful response carries null data; every success block in
            // this class relies on that.
            homeInfoLiveData.value=it.data!!
        })
    }

    fun loadMineInfo() {
        suspendResult({ HttpManage.apiService.getMineInfo() }, { result: BaseResult<PersonCenterBean> ->
            mineInfo.value=result.data!!
            // Also stores company_name through SPUtils, so it is kept after this view model is
            // gone.
            SPUtils.getInstance().put("company_name",result.data!!.company_name)
        })
    }

    fun getTreeBrands(){
        suspendResult({ HttpManage.apiService.getTreeBrands() }, { result: BaseResult<List<TreeBrand>> ->
            treeBrandsLiveData.value=result.data!!
        })
    }

    fun getCartList(needLoading:Boolean=true){
        suspendResult({ HttpManage.apiService.getShopCarGoodsList() }, { result: BaseResult<ShopBean> ->
            carGoodsLiveData.value=result.data!!
            carMainGoodsLiveData.value=result.data!!
        },{},needLoading)
    }

    /**
     * On success num is written into the given cartBean before it is published, so holders of that
     * instance see it too; on failure num is still old, e.g. changing 2 to 3 and failing publishes
     * 2.
     */
    fun modifyShopCarNumber( number:Int,cartBean:CartBean){
        suspendResult({ HttpManage.apiService.updateShopCar(hashMapOf(
                "cart_id" to cartBean.cart_id.toString(),
                "num" to number.toString(),
        )) }, { result: BaseResult<Any> ->
            CwToastUtils.showShort("更新成功")
            cartBean.num=number
            updateCarGoodsNumberLiveData.value=(cartBean)
        },{
           cartNumberModifyFailedLiveData.value=cartBean.num
        })
    }

    fun deleteGoods(ids:List<Int>){
        // Gson turns ids into a JSON array string, e.g. [3,7] for cart_ids, and the same list is
        // published on success so those rows can be removed.
        suspendResult({ HttpManage.apiService.carDelete(hashMapOf(
                "cart_ids" to GsonUtils.toJson(ids).toString()
        )) }, { result: BaseResult<Any> ->
            CwToastUtils.showShort("删除成功")
            deleteLiveData.value=ids
        })
    }

    /**
     * Asks for a fixed limit of 10 per page; goodsBeanLiveData holds only the latest page, not an
     * accumulated list.
     */
    fun getRecommendList(){
        suspendResult({ HttpManage.apiService.getRecommendList(hashMapOf(
            "page" to page.toString(),
            "limit" to "10"
        )) }, { result: BaseResult<List<Goods>> ->
            goodsBeanLiveData.value=result.data!!
        },{},false)
    }

    fun getSortGoods() {
        suspendResult({ HttpManage.apiService.getSortGoods() }, { result: BaseResult<SortBeans> ->
            sortBeanLiveData.value=result.data!!
        })
    }

    fun getSpecsList(goodsId:Int){
        suspendResult({ HttpManage.apiService.getSpecsList(hashMapOf(
            "goods_id" to goodsId.toString()
        )) }, { result: BaseResult<Specs> ->
            specsLiveData.value=result.data!!
        })
    }

    fun addShopCar(item_id:Int,num:String){
        suspendResult({ HttpManage.apiService.addShopCar(hashMapOf(
            "item_id" to item_id.toString(),
            "num" to num.toString(),
        )) }, { result: BaseResult<Any> ->
            EventBus.getDefault().post(MessageEvent(EventCode.ShopCar.ADD_SUCCESS))
            CwToastUtils.showShort("商品已加入到购物车")
            addShopCarSuccess.value=true
        })
    }

    /**
     * The fetched profile is never stored in Constant.personCenterBean here, so each call while it
     * is null makes a new request.
     */
    fun getMineInfoAndJudge() {
        if (Constant.personCenterBean==null){
            suspendResult({ HttpManage.apiService.getMineInfo() }, { result: BaseResult<PersonCenterBean> ->
                handlerSolution(result.data!!)
            })
        }else{
            handlerSolution(Constant.personCenterBean!!)
        }
    }

    fun handlerSolution(personCenterBean: PersonCenterBean) {
        // Only is_set_plan equal to 1 opens the company-user screen; any other value opens
        // SolutionActivity, both on the current top activity.
        if(personCenterBean.is_set_plan==1){//已经设置过方案
            CompanyUserSolutionActivity.launcher(ActivityUtils.getTopActivity())
        }else{
            SolutionActivity.launcher(ActivityUtils.getTopActivity())
        }
    }

    fun getMessageInfo(){
        // Passes false as the loading flag, as getRecommendList does.
        suspendResult({HttpManage.apiService.getUnreadMessageCounts()},{
            msgLiveData.value=it.data!!
        },{},false)
    }

    val testLiveData=MutableLiveData<Int>()
    fun testDemo(){
        viewModelScope.launch {
            // Setting value needs the main thread; viewModelScope dispatches on Main, so this
            // assignment is allowed.
            testLiveData.value=100
        }
    }
}
