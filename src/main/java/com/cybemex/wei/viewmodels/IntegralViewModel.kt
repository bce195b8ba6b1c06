/*
 * Drives the points-mall screens. Each public method leads to one request through
 * HttpManage.apiService, wrapped in the inherited suspendResult. On success, a method either
 * stores the response data in one of the LiveData fields for observers, or posts an EventBus
 * message, shows a toast and finishes the top activity. Paged requests always ask for 10 items.
 * Order lists are split across four LiveData fields by list_type. confirmReceivedGoods asks in a
 * dialog first and calls the server only from the dialog callback.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.OrderDetailBean
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.bean.ScoreExchangePreBean
import com.cybemex.wei.bean.ScoreGoodsBean
import com.cybemex.wei.bean.ScoreMain
import com.cybemex.wei.bean.ScoreParentBean
import com.cybemex.wei.dialog.BulbAskDialog
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import org.greenrobot.eventbus.EventBus

class IntegralViewModel : BaseViewModel() {
    val orderDetailLiveData = MutableLiveData<OrderDetailBean>()
    val scoreCostLiveData = MutableLiveData<ScoreParentBean>()
    val mainBeanLiveData = MutableLiveData<ScoreMain>()
    val scoreGoodsDetailLiveData = MutableLiveData<ScoreGoodsBean>()
    val scoreExchangePreLiveData = MutableLiveData<ScoreExchangePreBean>()
    val allOrdersLiveData = MutableLiveData<List<OrdersBean>>()
    val toBeShippedLiveData = MutableLiveData<List<OrdersBean>>()
    val toBeReceivedLiveData = MutableLiveData<List<OrdersBean>>()
    val completedLiveData = MutableLiveData<List<OrdersBean>>()
    /**
     * Only ever set to true, and only after the server accepts a receipt confirmation.
     */
    val confirmLiveData = MutableLiveData<Boolean>()


    /**
     * Updated before the request is sent, so it holds the last requested list_type even if that
     * request fails.
     */
    var currentOrderType = 0

    val orderStateTitle = arrayListOf<String>("全部", "待发货", "待收货", "已完成")

    fun getGoodsList(
        page: Int,
        list_type: Int,
        min_price: String,
        max_price: String
    ) {
        //获取商品列表
        suspendResult({
            // Price bounds are sent as strings exactly as given by the caller.
            HttpManage.apiService.getSoreGoodsList(
                hashMapOf(
                    "page" to page, "limit" to 10, "list_type" to list_type,
                    "min_price" to min_price, "max_price" to max_price
                )
            )
        }, {
            mainBeanLiveData.value = it.data!!
        })
    }

    fun getSoreCostDetail(
        page: Int
    ) {
        //获取积分详情
        suspendResult({
            HttpManage.apiService.scoreCostDetail(
                hashMapOf(
                    "page" to page, "limit" to 10
                )
            )
        }, {
            scoreCostLiveData.value = it.data!!
        })
    }

    fun getSoreGoodsDetail(
        goods_id: Int
    ) {
        //获取积分商品详情
        suspendResult({
            HttpManage.apiService.scoreGoodsDetail(
                hashMapOf(
                    "goods_id" to goods_id
                )
            )
        }, {
            scoreGoodsDetailLiveData.value = it.data!!
        })
    }

    /**
     * address_id defaults to -1, which leaves the address out of the request parameters.
     */
    fun exChangePre(goods_id: Int, num: Int, address_id: Int = -1) {
        //兑换预处理
        suspendResult({
            HttpManage.apiService.scoreSettlePre(
                getPreParams(goods_id, num, address_id)
            )
        }, {
            scoreExchangePreLiveData.value = it.data!!
        }, {
            // The third lambda receives an error code. Code 20010 closes the top activity instead
            // of publishing data.
            if (it == 20010) {
                ActivityUtils.getTopActivity().finish()
            }
        })
    }

    /**
     * -1 acts as an "omit" marker for the address. For example, getPreParams(5, 2) gives
     * {goods_id=5, num=2}, while getPreParams(5, 2, 7) also adds address_id=7.
     */
    private fun getPreParams(goodsId: Int, num: Int, address_id: Int = -1): HashMap<String, Any> {
        val hashMap = HashMap<String, Any>()
        hashMap.put("goods_id", goodsId)
        hashMap.put("num", num)
        if (address_id != -1) {
            hashMap.put("address_id", address_id)
        }
        return hashMap
    }

    fun createScoreOrder(goods_id: Int, num: Int, address_id: Int) {
        //创建订单
        suspendResult({
            HttpManage.apiService.createScoreOrder(
                getPreParams(goods_id, num, address_id)
            )
        }, {
            // The event is posted before the activity finishes, so listeners are notified of the
            // exchange even though this screen closes.
            EventBus.getDefault().post(MessageEvent(EventCode.ScoredOrder.EXCHANGE_SUCCESS))
            CwToastUtils.showShort("兑换成功")
            ActivityUtils.getTopActivity().finish()
        })
    }

    fun getScoreOrders(page: Int, list_type: Int) {
        //获取积分订单
        currentOrderType = list_type
        suspendResult({
            // order_type is always 6 here, whatever list_type the caller passes.
            HttpManage.apiService.scoreOrderList(
                hashMapOf(
                    "page" to page, "limit" to 10, "list_type" to list_type, "order_type" to 6
                )
            )
        }, {
            // The same list_type chooses the target field. For example, 3 goes to
            // toBeShippedLiveData. Values other than 0, 3, 4 and 6 are fetched, but the result is
            // dropped.
            when (list_type) {
                0 -> {
                    allOrdersLiveData.value = it.data!!
                }
                3 -> {
                    toBeShippedLiveData.value = it.data!!
                }
                4 -> {
                    toBeReceivedLiveData.value = it.data!!
                }
                6 -> {
                    completedLiveData.value = it.data!!
                }
            }
        })
    }


    fun getOrderDetailInfo(orderId: Int) {
        //获取订单详情
        suspendResult({
            HttpManage.apiService.getOrderDetail(
                hashMapOf("order_id" to orderId)
            )
        }, {
            orderDetailLiveData.value = it.data!!
        })
    }

    fun confirmReceivedGoods(
        order_id: Int
    ) {
        // Nothing is sent until the dialog invokes callBack. Dismissing the dialog without that
        // callback leaves the order unchanged.
        BulbAskDialog(
            content = "您确认已经收到货了吗？\n请确认已经收到货后在点击",
            leftText = "再想想",
            rightTxt = "确认收货",
            callBack =
            {
                suspendResult({
                    HttpManage.apiService.confirmReceivedGoods(
                        hashMapOf(
                            "order_id" to order_id
                        )
                    )
                }, {
                    // Other screens are told through EventBus, and this ViewModel's observers
                    // through confirmLiveData.
                    EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.RECEIVED_SUCCESS))
                    confirmLiveData.value = true
                })
            }
        ).show()
    }

    fun cancelOrder(order_id: Int) {
        //取消订单
        suspendResult({
            HttpManage.apiService.cancelOrder(
                hashMapOf("order_id" to order_id)
            )
        }, {
            // No LiveData is updated here, so observers learn of the cancellation only through the
            // EventBus event.
            EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.CANCEL_ORDER))
            CwToastUtils.showShort("订单取消成功")
        })
    }

    /**
     * These are price-range labels for the goods filter. getGoodsList takes min_price and
     * max_price separately, so callers must split a label such as "2000-4000" into those two
     * bounds.
     */
    val titles = mutableListOf<String>(
        "全部", "0-2000", "2000-4000", "4000-6000", "6000-8000", "8000-10000"
    )

}
