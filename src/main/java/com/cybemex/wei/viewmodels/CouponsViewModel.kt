/*
 * Loads the user's coupons by status and the claimable coupon list, ten per page, and claims or
 * exchanges coupons. Each call goes through suspendResult and, on success, sets one LiveData. Each
 * status has its own list LiveData, while claim and exchange only ever set true. Observers pick
 * the LiveData that matches the request they made.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.CouponBean
import com.cybemex.wei.enums.CouponType
import com.cybemex.wei.http.HttpManage

class CouponsViewModel : BaseViewModel() {
    val dataList = mutableListOf<CouponBean>()
    val dataListLiveData = MutableLiveData<List<CouponBean>>()
    val usedLiveData = MutableLiveData<List<CouponBean>>()
    val unUsedLiveData = MutableLiveData<List<CouponBean>>()
    val overDueLiveData = MutableLiveData<List<CouponBean>>()
    /**
     * Holds the status last passed to getCouponsList.
     */
    var couponType: CouponType = CouponType.UN_USED
    val receiveCouponLiveData = MutableLiveData<Boolean>()
    val exchangeCouponLiveData = MutableLiveData<Boolean>()
    fun getCouponsList(page: Int, couponType: CouponType) {
        this.couponType = couponType
        suspendResult(
            {
                // Status is sent as the enum's status value converted to a string, with a fixed
                // page size of ten.
                HttpManage.getApiService().getCouponsList(
                    hashMapOf(
                        "page" to page.toString(),
                        "limit" to "10",
                        "status" to couponType.status.toString()
                    )
                )
            },
            {
                // Routes on the parameter captured by this call, not the field, so overlapping
                // requests for different tabs each land in their own LiveData. A null data field
                // throws.
                when (couponType) {
                    CouponType.USED -> usedLiveData.value = it.data!!
                    CouponType.UN_USED -> unUsedLiveData.value = it.data!!
                    CouponType.OVER_DUE -> overDueLiveData.value = it.data!!
                    else -> {}
                }

            },
        )
    }

    //领券中心
    fun getReceiveCouponsList(page: Int) {
        couponType = couponType
        suspendResult(
            {
                HttpManage.getApiService().getReceiveCouponsList(
                    hashMapOf(
                        "page" to page.toString(),
                        "limit" to "10"
                    )
                )
            },
            {
                // Replaced with just the page returned, not appended.
                dataListLiveData.value = it.data!!
            },
        )
    }

    fun receiveCoupon(couponId: Int) {
        suspendResult(
            { HttpManage.getApiService().receiveCoupon(hashMapOf("coupon_id" to couponId.toString())) },
            {
                // Only success sets it, and nothing here sets false.
                receiveCouponLiveData.value = true
            })
    }

    fun exChangeCoupon(exchange_code: String) {
        suspendResult(
            { HttpManage.getApiService().exchangeCoupon(hashMapOf("exchange_code" to exchange_code.toString())) },
            {
                exchangeCouponLiveData.value = true
            })
    }
}
