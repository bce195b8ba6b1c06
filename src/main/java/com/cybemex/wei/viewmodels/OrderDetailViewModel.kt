/*
 * Drives the order detail screen: it loads one order, cancels it, puts its goods back in the cart,
 * confirms receipt, changes the delivery address and runs payment. Each action sends a map of form
 * fields through HttpManage.apiService inside suspendResult, which is inherited from PayViewModel.
 * Its second lambda handles the response by setting a LiveData for the screen to observe, posting
 * an EventBus message, showing a toast or navigating. Cancel and confirm-receipt first ask the
 * user in a BulbAskDialog, and send their request only from its callback. Payment is two calls in
 * order: payPreview, then paySubmit once the preview succeeds.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.cybemex.wei.MainActivity
import com.cybemex.wei.bean.ItemBean
import com.cybemex.wei.bean.OrderDetailBean
import com.cybemex.wei.dialog.BulbAskDialog
import com.cybemex.wei.enums.BottomItemType
import com.cybemex.wei.enums.PayWay
import com.cybemex.wei.enums.PaymentMethodType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import org.greenrobot.eventbus.EventBus

class OrderDetailViewModel : PayViewModel() {

    /**
     * 订单详情
     */
    val orderDetailLiveData = MutableLiveData<OrderDetailBean>()

    /**
     * 取消订单结果
     */
    val cancelResultLiveData = MutableLiveData<Boolean>()

    /**
     * 确定收货
     */
    val confirmLiveData = MutableLiveData<Boolean>()


    /**
     * 获取订单详情
     */
    fun getOrderDetailInfo(orderId: Int) {
        suspendResult({
            HttpManage.apiService.getOrderDetail(
                hashMapOf(
                    "order_id" to orderId
                )
            )
        }, {
            // The !! makes a response whose data is null throw here rather than post null to
            // observers.
            orderDetailLiveData.value = it.data!!
        }
        )
    }

    fun cancelOrder(orderId: Int){
        // The cancel request is sent only from the dialog's callBack, so it runs only after the
        // user answers the dialog that way.
        BulbAskDialog(
            content = "您确认要取消订单吗？",
            callBack = {
                suspendResult({
                    HttpManage.apiService.cancelOrder(
                        hashMapOf(
                            "order_id" to orderId
                        )
                    )
                }, {
                    // Only true is ever posted, and only after the request succeeds, so observers
                    // never receive false from this method.
                    cancelResultLiveData.value = true
                })
            }
        ).show()
    }

    fun comeAgainOrder(orderDetailBean: OrderDetailBean){

        // Reorders the whole order: every goods line is sent at its original quantity in one
        // addShopCar request.
        suspendResult({
            HttpManage.apiService.addShopCar(
                hashMapOf(
                    "items" to getItems(orderDetailBean)
                )
            )
        },
            {
                EventBus.getDefault().post(MessageEvent(EventCode.ShopCar.ADD_SUCCESS))
                CwToastUtils.showShort("操作成功")
                // The cart event is posted before navigating, and MainActivity is then opened on
                // the cart tab from whatever activity is currently on top.
                MainActivity.launcher(ActivityUtils.getTopActivity(),BottomItemType.TYPE_SHOP_CAR)
            })
    }
    /**
     * Builds one ItemBean per goods entry from item_id and total_num and serializes the list with
     * Gson. For example, two goods lines give a two-element JSON array, and an empty goods_list
     * gives "[]".
     */
    private fun getItems(orderDetailBean: OrderDetailBean):String{
        val list = mutableListOf<ItemBean>()
        orderDetailBean.goods_list.forEach {
            val item = ItemBean(it.item_id,it.total_num)
            list.add(item)
        }
        return GsonUtils.toJson(list)
    }
    fun confirmReceivedGoods(order_id:Int){
        BulbAskDialog(
            content = "您确认已经收到货了吗？\n请确认已经收到货后在点击",
            leftText = "再想想",
            rightTxt = "确认收货",
            callBack = {
                suspendResult({
                    HttpManage.apiService.confirmReceivedGoods(
                        hashMapOf(
                            "order_id" to order_id
                        )
                    )
                }, {
                    // The event, the toast and then confirmLiveData all follow only a successful
                    // request.
                    EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.RECEIVED_SUCCESS))
                    CwToastUtils.showShort("收货成功")
                    confirmLiveData.value = true
                })
            }
        ).show()
    }

    fun modifyAddress(order_id:Int,address_id:Int){
        suspendResult({
            HttpManage.apiService.modifyOrderAddress(
                hashMapOf(
                    "order_id" to order_id,
                    "address_id" to address_id
                )
            )
        }, {
            // A toast is the only result, and no LiveData changes, so observers are not told that
            // the address changed.
            CwToastUtils.showShort("修改地址成功")
        })
    }


    /**
     * 支付预览
     */
    fun payPreview(paymentMethodType: PaymentMethodType, payWay: PayWay, order_no:String){
        suspendResult({
            HttpManage.apiService.payPreview(
                hashMapOf(
                    "payment_type" to getPaymentType(paymentMethodType),
                    "payment_way" to payWay.code,
                    "order_no" to order_no
                )
            )
        }, {
           // paySubmit is called without out_trade_no, so it sends its default empty string.
           paySubmit(payWay = payWay,order_no = order_no,paymentMethodType = paymentMethodType)
        })
    }

    /**
     * Maps the method to the numeric payment_type code that both payment requests send. For
     * example, TYPE_ALIPAY gives 100, and any type not listed falls through to 201.
     */
    private fun getPaymentType(paymentMethodType: PaymentMethodType):Int{
        return when(paymentMethodType){
            PaymentMethodType.TYPE_WX_PAY -> 101
            PaymentMethodType.TYPE_ALIPAY -> 100
            PaymentMethodType.TYPE_BANK_REMITTANCE -> 200
            PaymentMethodType.TYPE_BANK -> 104
            PaymentMethodType.TYPE_CREDIT -> 105
            else -> 201
        }
    }


    /**
     * 支付完成回调通知后台
     */
    fun paySubmit(order_no:String,out_trade_no:String = "",payWay: PayWay, paymentMethodType: PaymentMethodType){
        suspendResult({
            HttpManage.apiService.goPayment(
                hashMapOf(
                    "payment_type" to getPaymentType(paymentMethodType),
                    "payment_way" to payWay.code,
                    "order_no" to order_no,
                    "out_trade_no" to out_trade_no
                )
            )
        }, {
              EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.PAY_SUCCESS))
              CwToastUtils.showShort("支付成功")
        }, { })
    }

}
