/*
 * Backs the cloud warehouse screens. It fetches paged warehouse lists, asks the server for a
 * settlement preview, creates orders and starts payment. Each request goes through suspendResult,
 * and results are published to LiveData fields that the UI observes. warehouseCreate calls
 * warehousePay when an amount is still owed; otherwise it shows a dialog that posts an EventBus
 * event and finishes the top activity. warehousePay stores log_id in the shared field and picks
 * WeChat or Alipay by payment_type; on an error response, its dialog button retries the same
 * payment.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.CloudDetail
import com.cybemex.wei.bean.CloudGoodsBean
import com.cybemex.wei.bean.CloudHoursBean
import com.cybemex.wei.bean.CreateOrderBean
import com.cybemex.wei.dialog.SingleBtnBulbDialog
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage.apiService
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.wxapi.AlipayData
import com.cybemex.wei.wxapi.PayManager
import com.cybemex.wei.wxapi.WechatPayData
import org.greenrobot.eventbus.EventBus

class CloudWareHouseViewModel : BaseViewModel() {

    val goodsListLiveData = MutableLiveData<CloudGoodsBean>()
    /**
     * Only a type of exactly 1 goes to goodsListLiveData; every other type value lands here.
     */
    val cloudOrdersLiveData = MutableLiveData<CloudGoodsBean>()
    val settleLiveData = MutableLiveData<CloudDetail>()
    val createOrderBeanLiveData = MutableLiveData<CreateOrderBean>()

    /**
     * dataList repeats three of the four titles and skips the first one, and its numeric values
     * are 0, 1 and 3 rather than consecutive.
     */
    val titles = mutableListOf("全部", "入库", "出库", "发货")
    val dataList = mutableListOf(
        CloudHoursBean(0, 0, "入库"), CloudHoursBean(1, 1, "出库"), CloudHoursBean(3, 3, "发货")
    )


    /**
     * 请求云仓列表，每页 10 条
     * type 为 1 时结果发到 goodsListLiveData，否则发到 cloudOrdersLiveData
     * keyword 搜索关键词
     */
    fun getGoodsList(page: Int, type: Int, list_type: Int, keyword: String) {
        // The page size is fixed at 10 and keyword is sent as given, even when it is empty.
        val map: HashMap<String, Any> = hashMapOf(
            "page" to page, "limit" to 10, "type" to type, "list_type" to list_type, "keyword" to keyword
        )
        suspendResult(block = { apiService.warehouseList(map) }, backSuccess = {
            if (type == 1) {
                // The !! throws if a successful response carries null data; the same holds in
                // every backSuccess in this class.
                goodsListLiveData.value = it.data!!
            } else {
                cloudOrdersLiveData.value = it.data!!
            }
        })
    }

    /**
     * Only warehousePay writes this field, so it holds the log id of the most recent payment
     * request.
     */
    var log_id = 0
    fun cloudSettleDetail(
        user_warehouse_id: Int,
        num: Int,
        address_id: Int,
        warehouse_id: Int,
        delivery_way: Int,
        is_balance_deduct: Int,
    ) {
        // address_id、warehouse_id、delivery_way 为 -1 时不传
        val map = hashMapOf<String, Any>()
        // The keys and -1 checks here must stay in step with warehouseCreate, which builds the
        // same map.
        map["user_warehouse_id"] = user_warehouse_id
        map["num"] = num
        if (address_id != -1) {
            map["address_id"] = address_id
        }

        if (warehouse_id != -1) {
            map["warehouse_id"] = warehouse_id
        }
        // is_balance_deduct is always sent, unlike the three optional ids.
        map["is_balance_deduct"] = is_balance_deduct
        if (delivery_way != -1) {
            map["delivery_way"] = delivery_way
        }
        suspendResult(block = { apiService.warehouseSettleDetail(map) }, backSuccess = {
            settleLiveData.value = it.data!!
        })
    }

    fun warehouseCreate(
        user_warehouse_id: Int,
        num: Int,
        address_id: Int,
        warehouse_id: Int,
        delivery_way: Int,
        is_balance_deduct: Int,
        payment_type: Int,
    ) {
        // payment_type is not put into this map; it is only passed on to warehousePay.
        val map = hashMapOf<String, Any>()
        map["user_warehouse_id"] = user_warehouse_id
        map["num"] = num
        if (address_id != -1) {
            map["address_id"] = address_id
        }

        if (warehouse_id != -1) {
            map["warehouse_id"] = warehouse_id
        }
        map["is_balance_deduct"] = is_balance_deduct

        if (delivery_way != -1) {
            map["delivery_way"] = delivery_way
        }
        suspendResult(block = { apiService.warehouseCreate(map) }, backSuccess = {
            val create = it.data!!
            if (create.waiting_paid_amount > 0.0) {
                warehousePay(create.log_id, payment_type)
            } else {
                // After confirming, posts MessageEvent(EventCode.WareHouse.ORDER_CREATE) and closes whichever activity is on
                // top.
                SingleBtnBulbDialog(
                    title = "您已支付成功", content = "等待平台审核完成后发货", btnText = "我知道了", callBack = {
                        EventBus.getDefault().post(MessageEvent(EventCode.WareHouse.ORDER_CREATE))
                        ActivityUtils.getTopActivity().finish()
                    }).show()
            }
        })
    }

    fun warehousePay(log_id: Int, payment_type: Int) {
        // The qualified this is needed because the parameter shadows the property.
        this@CloudWareHouseViewModel.log_id = log_id
        val map = hashMapOf<String, Any>()
        map["payment_type"] = payment_type
        map["log_id"] = log_id
        suspendResult(block = { apiService.warehousePay(map) },
            backSuccess = {
                val json = GsonUtils.toJson(it.data)
                when (payment_type) {
                    // Any payment_type other than 101 or 100 falls through with no payment and no
                    // toast.
                    101 -> {
                        // This is a substring test on the whole JSON text, not a check of a
                        // specific field.
                        if (json.contains("appid")) {
                            PayManager.gotoWeChatPay(GsonUtils.fromJson(json, WechatPayData::class.java))
                        } else {
                            CwToastUtils.showShort("支付失败")
                        }
                    }
                    100 -> {
                        if (json.contains("payment_params")) {
                            PayManager.goToAliPay(
                                ActivityUtils.getTopActivity(),
                                GsonUtils.fromJson(
                                    json, AlipayData::class.java
                                ).payment_params
                            )
                        } else {
                            CwToastUtils.showShort("支付失败")
                        }
                    }
                }
            }, errorResponse = {
                SingleBtnBulbDialog("您支付失败", "申请发货失败，请重新申请", "再次申请") {
                    // A retry repeats the same arguments and overwrites log_id again, and each
                    // further failure opens a new dialog.
                    warehousePay(log_id, payment_type)
                }.show()
            })
    }
}
