/*
 * Loads promotion-related lists from the API and exposes them as LiveData fields. Each method
 * builds a query map, hands the request to the inherited suspendResult, and on success stores the
 * response data in one field, so nothing is returned directly. Paged calls send page and a fixed
 * limit of 10 as strings.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.GroupBean
import com.cybemex.wei.bean.PromotionBean
import com.cybemex.wei.bean.ValidActivityBean
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.http.HttpManage

class PromotionViewModel : BaseViewModel() {

    /**
     * Each successful getGroupList call replaces this value, so earlier pages are not kept here.
     */
    val groupLiveData = MutableLiveData<List<GroupBean>>()
    fun getGroupList(page: Int) {
        suspendResult(block = {
            HttpManage.apiService.groupList(hashMapOf("page" to page.toString(), "limit" to "10"))
        }, backSuccess = {
            groupLiveData.value = it.data!!
        })
    }

    /**
     * A val fixed at COMBINATION; promotionGoodsList takes its type as a parameter and does not
     * read this.
     */
    val currentPromotionType = PromotionType.COMBINATION
    val groupBuyingLiveData = MutableLiveData<List<PromotionBean>>()
    val secondKillLiveData = MutableLiveData<List<PromotionBean>>()
    val promotionLiveData = MutableLiveData<List<PromotionBean>>()
    val combinationLiveData = MutableLiveData<List<PromotionBean>>()
    val preSaleLiveData = MutableLiveData<List<PromotionBean>>()
    /**
     * Example: page 2 of SECOND_KILL sends page "2", limit "10" and that type's code as list_type;
     * the success branch routes data by this same argument, not by anything in the response.
     */
    fun promotionGoodsList(promotionType: PromotionType, page: Int) {
        suspendResult(block = {
            HttpManage.apiService.promotionList(
                hashMapOf(
                    "page" to page.toString(), "limit" to "10",
                    "list_type" to promotionType.code
                )
            )
        }, backSuccess = {
            when (promotionType) {
                // Each promotion type posts to its own LiveData, so loading one type's list never
                // overwrites another's.
                PromotionType.GROUP_BUYING -> {
                    groupBuyingLiveData.value = it.data!!
                }
                PromotionType.SECOND_KILL -> {
                    secondKillLiveData.value = it.data!!
                }
                PromotionType.PROMOTION -> {
                    promotionLiveData.value = it.data!!
                }
                PromotionType.COMBINATION -> {
                    combinationLiveData.value = it.data!!
                }
                PromotionType.PRE_SALE -> {
                    preSaleLiveData.value = it.data!!
                }
                else -> {}
            }
        })
    }


    val validActivityLiveData = MutableLiveData<List<ValidActivityBean>>()

    fun getValidActivities() {
        suspendResult(block = {
            HttpManage.apiService.getValidActivities()
        }, backSuccess = {
            validActivityLiveData.value = it.data!!
        })
    }


}
