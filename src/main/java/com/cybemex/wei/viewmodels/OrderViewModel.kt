/*
 * Drives the order screens: getOrders fetches a page of orders, filtered by tab, amount range and
 * dates, and publishes it to the LiveData for that tab. orderBtnHandler routes each order-row
 * button to cancel, reorder, logistics, receipt confirmation, refund or payment. The button
 * handler first stores the order's certificate id, order number and chosen pay way in shared
 * fields, because later dialog callbacks and offLinePay read them from there rather than from
 * parameters. Payment goes through nested dialogs into onLinePay, offLinePay or a result screen.
 * Server successes are announced over EventBus so other screens can refresh.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.cybemex.wei.MainActivity
import com.cybemex.wei.activities.MyLogisticsActivity
import com.cybemex.wei.activities.orders.PlaceOrderResultActivity
import com.cybemex.wei.activities.pays.PayOffLineActivity
import com.cybemex.wei.bean.ItemBean
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.dialog.BulbAskDialog
import com.cybemex.wei.dialog.OffLinePaymentDialog
import com.cybemex.wei.dialog.OnLinePaymentDialog
import com.cybemex.wei.dialog.PayMethodChoiceDialog
import com.cybemex.wei.dialog.RefundDialog
import com.cybemex.wei.enums.BottomItemType
import com.cybemex.wei.enums.OrderBtnActionType
import com.cybemex.wei.enums.OrderType
import com.cybemex.wei.enums.PayWay
import com.cybemex.wei.enums.PaymentMethodType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils

import org.greenrobot.eventbus.EventBus

/**
 * Uses inherited members that are not declared here: certificate_id, order_no, paymentMethodType
 * and a parameterless paySubmit overload.
 */
open class OrderViewModel : PayViewModel() {

    /**
     * Pay way picked in the payment-method dialog. offLinePay forwards it to the offline pay
     * screen, so it must be set before that dialog's callback runs.
     */
    var payment_way = PayWay.DEFAULT

    /**
     * Tab the last order button was pressed on; starts as the all-orders tab.
     */
    var currentOrderType: OrderType = OrderType.TYPE_ALL

    var minPrice: String = ""
    var maxPrice: String = ""
    var startDate: String = ""
    var endDate: String = ""


    /**
     * Receives the order bean only after the server accepts a cancellation.
     */
    var cancelOrderLiveData = MutableLiveData<OrdersBean>()
    /**
     * One list per order tab. getOrders writes only the one matching its orderType argument,
     * replacing the held value rather than appending to it.
     */
    var orderListAll = MutableLiveData<List<OrdersBean>>()
    var orderListToBePaid = MutableLiveData<List<OrdersBean>>()
    var orderListToBeShipped = MutableLiveData<List<OrdersBean>>()
    var orderListToBeReceived = MutableLiveData<List<OrdersBean>>()
    var orderListToBeConfirmed = MutableLiveData<List<OrdersBean>>()
    var orderListPartPaid = MutableLiveData<List<OrdersBean>>()
    var orderListCompleted = MutableLiveData<List<OrdersBean>>()
    var orderListException = MutableLiveData<List<OrdersBean>>()

    /**
     * 获取订单列表
     */
    fun getOrders(
        page: Int = 0,
        orderType: OrderType,
        order_no: String,
        start_time: String,
        end_time: String,
        min_amount: String,
        max_amount: String,
        order_type: Int = 1
    ) {
        // Page size is fixed at 10, list_type comes from orderType.position, and order_type
        // defaults to 1.
        suspendResult({
            val hashMap = hashMapOf<String, Any>(
                "page" to page,
                "limit" to 10,
                "list_type" to orderType.position,
                "order_no" to order_no,
                "start_time" to start_time,
                "end_time" to end_time,
                "min_amount" to min_amount,
                "max_amount" to max_amount,
                "order_type" to order_type
            )
            HttpManage.apiService.getNormalOrders(hashMap)
        }, {
            // Types without a branch fall to else, so their response is dropped and no LiveData
            // changes.
            when (orderType) {
                OrderType.TYPE_ALL -> orderListAll.value = it.data
                OrderType.TYPE_TO_BE_PAID -> orderListToBePaid.value = it.data
                OrderType.TYPE_TO_BE_CONFIRMED -> orderListToBeConfirmed.value = it.data
                OrderType.TYPE_TO_BE_SHIPPED -> orderListToBeShipped.value = it.data
                OrderType.TYPE_TO_GOODS_TO_BE_RECEIVED -> orderListToBeReceived.value = it.data
                OrderType.TYPE_PART_PAY -> orderListPartPaid.value = it.data
                OrderType.TYPE_COMPLETED -> orderListCompleted.value = it.data
                OrderType.TYPE_ABNORMAL_ORDER -> orderListException.value = it.data
                else -> {}
            }
        })
    }

    /**
     * 按钮点击
     */
    fun orderBtnHandler(
        orderBtnActionType: OrderBtnActionType,
        ordersBean: OrdersBean,
        orderType: OrderType
    ) {
        // These fields are saved before dispatch because the payment callbacks run later and read
        // shared state instead of parameters.
        currentOrderType = orderType
        certificate_id = ordersBean.certificate_id
        when (orderBtnActionType) {
            OrderBtnActionType.CANCEL_ORDER -> cancelOrder(ordersBean)
            OrderBtnActionType.COM_AGAIN_ORDER -> comeAgainOrder(ordersBean)
            OrderBtnActionType.LOGISTIC -> getOrderDetailInfo(ordersBean.order_id)
            OrderBtnActionType.RECEIVED_GOOD -> confirmReceivedGoods(ordersBean.order_id)
            OrderBtnActionType.RETURN_GOODS -> RefundDialog(
                ordersBean.order_id,
                ordersBean.goods_list
            ).show()
            OrderBtnActionType.PAY_NOW -> {
                // order_no must be set before the dialog opens, since offLinePay reads it when the
                // user finishes choosing.
                order_no = ordersBean.order_no
                PayMethodChoiceDialog(ordersBean.payment_ways) {
                    payment_way = it
                    // Credit support is passed as true only when the order's is_can_credit_payment
                    // equals 1; any other value passes false.
                    goPay(it, ordersBean.is_can_credit_payment == 1)
                }.show()
            }
            else -> {}
        }
    }

    /**
     * 取消订单
     */
    fun cancelOrder(ordersBean: OrdersBean) {
        // The request is sent only from the dialog's confirm callback. On success, the event is
        // posted before the LiveData update, so list screens refresh and observers receive the
        // cancelled bean.
        BulbAskDialog(
            content = "您确认要取消订单吗？",
            callBack = {
                suspendResult({
                    val hashMap = hashMapOf<String, Any>(
                        "order_id" to ordersBean.order_id
                    )
                    HttpManage.apiService.cancelOrder(hashMap)
                }, {
                    EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.CANCEL_ORDER))
                    cancelOrderLiveData.value = ordersBean
                })
            }).show()
    }

    /**
     * 再来一单接口
     */
    private fun comeAgainOrder(ordersBean: OrdersBean) {
        // Adds the order's items back to the cart, then opens the main screen on the cart tab.
        suspendResult({
            val hashMap = hashMapOf(
                "items" to getItems(ordersBean)
            )
            HttpManage.apiService.addShopCar(hashMap)
        }, {
            EventBus.getDefault().post(MessageEvent(EventCode.ShopCar.ADD_SUCCESS))
            CwToastUtils.showShort("操作成功")
            MainActivity.launcher(ActivityUtils.getTopActivity(), BottomItemType.TYPE_SHOP_CAR)
        })
    }

    /**
     * Builds the cart payload. Each goods entry becomes ItemBean(item_id, total_num); for example,
     * item 7 with total 2 gives one ItemBean(7, 2). The list is then serialised with Gson, and an
     * empty goods_list yields "[]".
     */
    private fun getItems(ordersBean: OrdersBean): String {
        val list = mutableListOf<ItemBean>()
        ordersBean.goods_list.forEach {
            list.add(ItemBean(it.item_id, it.total_num))
        }
        return GsonUtils.toJson(list)
    }

    /**
     * 获取订单详情
     */
    fun getOrderDetailInfo(orderId: Int) {
        suspendResult({
            val hashMap = hashMapOf<String, Any>(
                "order_id" to orderId
            )
            HttpManage.apiService.getOrderDetail(hashMap)
        }, {
            // data!! throws if the detail response has no data. Logistics opens only when
            // delivery_info is non-empty, passing the recipient mobile, or an empty string when
            // address info is missing.
            val bean = it.data!!
            val list = bean.delivery_info
            if (!list.isNullOrEmpty()) {
                MyLogisticsActivity.launcher(
                    ActivityUtils.getTopActivity(),
                    bean.to_address_info?.mobile ?: "",
                    GsonUtils.toJson(list)
                )
            }
        })
    }


    /**
     * 确认收货
     */
    private fun confirmReceivedGoods(order_id: Int) {
        // Like cancellation, receipt confirmation calls the server only after the user confirms.
        // Success is broadcast so order lists can reload.
        BulbAskDialog(
            content = "您确认已经收到货了吗？\n请确认已经收到货后在点击",
            leftText = "再想想",
            rightTxt = "确认收货",
            callBack = {
                suspendResult({
                    val hashMap = hashMapOf<String, Any>(
                        "order_id" to order_id
                    )
                    HttpManage.apiService.confirmReceivedGoods(hashMap)
                }, {
                    EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.RECEIVED_SUCCESS))
                    CwToastUtils.showShort("收货成功")
                })
            }).show()
    }


    /**
     * 确认支付
     */
    private fun goPay(payment_way: PayWay, isSupportCredit: Boolean) {
        // The parameter shadows the payment_way field, which the PAY_NOW callback has already set
        // to the same value.
        when (payment_way) {
            PayWay.ON_LINE -> OnLinePaymentDialog(isSupportCredit) {
                onLinePay(it)
            }.show()
            PayWay.OFF_LINE -> OffLinePaymentDialog {
                offLinePay(it)
            }.show()
            // Agreed payment makes no request here; it shows the result screen and closes the
            // current top screen.
            PayWay.AGREED_PAYMENT -> {
                PlaceOrderResultActivity.launcher(ActivityUtils.getTopActivity())
                ActivityUtils.getTopActivity().finish()
            }
            else -> {
            }
        }
    }

    /**
     * 线上支付
     */
    private fun onLinePay(paymentMethodType: PaymentMethodType) {
        // Stores the method in the inherited field, then calls the parameterless paySubmit
        // overload.
        this.paymentMethodType = paymentMethodType
        paySubmit()
    }

    /**
     * 线下支付
     */
    private fun offLinePay(paymentMethodType: PaymentMethodType) {
        // The top activity is captured once before launching, so finish() closes the screen that
        // started the offline flow rather than a newly launched one.
        val topActivity = ActivityUtils.getTopActivity()
        // Money order and bank remittance both open the offline pay screen with the saved order
        // number, pay way and certificate id; other methods do nothing.
        when (paymentMethodType) {
            PaymentMethodType.TYPE_MONEY_ORDER -> {
                PayOffLineActivity
                    .launcher(
                        topActivity,
                        order_no,
                        payment_way,
                        paymentMethodType,
                        certificate_id
                    )
                topActivity.finish()
            }
            PaymentMethodType.TYPE_BANK_REMITTANCE -> {
                PayOffLineActivity
                    .launcher(
                        topActivity,
                        order_no,
                        payment_way,
                        paymentMethodType,
                        certificate_id
                    )
                topActivity.finish()
            }
            else -> {}
        }
    }

    /**
     * 支付预览
     */
    fun payPreview(paymentMethodType: PaymentMethodType, payWay: PayWay, order_no: String) {
        // Previews the payment with the same fields as paySubmit except out_trade_no, and submits
        // only if the preview succeeds.
        suspendResult({
            val hashMap = hashMapOf<String, Any>(
                "payment_type" to getPaymentType(paymentMethodType),
                "payment_way" to payWay.code,
                "order_no" to order_no,
            )
            HttpManage.apiService.payPreview(hashMap)
        }, {
            paySubmit(order_no, payWay = payWay, paymentMethodType = paymentMethodType)
        })
    }

    /**
     * 支付方式对应的接口编码
     */
    private fun getPaymentType(paymentMethodType: PaymentMethodType): Int {
        // Maps the method to its server code; for example, TYPE_CREDIT gives 105. Any type without
        // its own branch, such as TYPE_MONEY_ORDER, falls to else and gives 201.
        return when (paymentMethodType) {
            PaymentMethodType.TYPE_BANK_REMITTANCE -> 200
            PaymentMethodType.TYPE_ALIPAY -> 100
            PaymentMethodType.TYPE_WX_PAY -> 101
            PaymentMethodType.TYPE_BANK -> 104
            PaymentMethodType.TYPE_CREDIT -> 105
            else -> 201
        }
    }

    /**
     * 确认支付请求
     */
    fun paySubmit(
        order_no: String,
        out_trade_no: String = "",
        payWay: PayWay,
        paymentMethodType: PaymentMethodType
    ) {
        // out_trade_no defaults to an empty string and is always sent. On success, PAY_SUCCESS is
        // posted so listeners can refresh.
        suspendResult({
            val hashMap = hashMapOf<String, Any>(
                "payment_type" to getPaymentType(paymentMethodType),
                "payment_way" to payWay.code,
                "order_no" to order_no,
                "out_trade_no" to out_trade_no,
            )
            HttpManage.apiService.goPayment(hashMap)
        }, {
            EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.PAY_SUCCESS))
            CwToastUtils.showShort("支付成功")
        }, {
        })
    }
}
