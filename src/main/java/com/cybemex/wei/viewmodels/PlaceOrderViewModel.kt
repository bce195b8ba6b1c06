/*
 * Builds and sends the checkout requests for placing an order. Callers first set the public fields
 * (settlement type, goods or cart ids, delivery, coupon, promotion, team, payment and remark),
 * then call settleDetail to fetch a PlaceOrderBean preview or createOrder to submit the order.
 * Both calls build their request body from the same getParams map, so a preview and its order
 * carry matching fields. Results are published through LiveData for the screen to observe. The
 * class also loads recommendations and spec lists, and adds items to the cart, announcing success
 * on the EventBus.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.cybemex.wei.bean.CreateOrderBean
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.PlaceOrderBean
import com.cybemex.wei.bean.Specs
import com.cybemex.wei.enums.DeliveryType
import com.cybemex.wei.enums.PayWay
import com.cybemex.wei.enums.PaymentMethodType
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.enums.SettleTypes
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import org.greenrobot.eventbus.EventBus

class PlaceOrderViewModel : PayViewModel() {

    var is_behalf = 0 //是否代客下单 0、否 1、是

    //填写客户订单号
    var customer_po_no = ""

    var remark = "" //备注信息

    //获取是否是企业用户
    val isCompanyUserLiveData = MutableLiveData<Boolean>()

    val specsLiveData = MutableLiveData<Specs>()

    /**
     * Holds the page most recently loaded by getRecommendList, not a growing list.
     */
    val goodsBeanLiveData = MutableLiveData<List<Goods>>()

    /**
     * 结算类型
     */
    var settle_type: SettleTypes = SettleTypes.SINGLE

    //结算id
    //购物车或采购结算时，多个购物车id
    var ids: IntArray = intArrayOf()


    //优惠类型
    var discount_type = 0

    //当字段discount_type大于0时，我的优惠券id
    var my_coupon_id: Int = -1

    //商品id
    var goods_id: Int = -1

    //商品规格id
    var item_id: Int = -1

    //商品数量
    var num = 0

    //配送方式
    var delivery_way: DeliveryType = DeliveryType.TYPE_LOGISTIC

    //地址id
    var address_id: Int = -1

    //自提的时候 仓库
    var warehouse_id: Int = -1


    val placeOrderLiveData = MutableLiveData<PlaceOrderBean>()

    //抵扣类型 0、不抵扣 1、余额全部抵扣 2、余额部分抵扣
    var is_balance_deduct = 0

    //活动参与来源
    var promotionType: PromotionType = PromotionType.NORMAL

    var team_type = -1
    var team_id = -1
    /**
     * Sent as activity_id only when promotionType is not NORMAL.
     */
    var acitivity_id = -1

    //下单后的订单信息
    var createOrderSuccessLiveData = MutableLiveData<CreateOrderBean>()

    //支付方式，默认不选择
    var payment_way: PayWay = PayWay.DEFAULT
    var sub_item_ids = ""



    /**
     * Passes the request to the inherited suspendResult. On an error response the top activity is
     * finished, so the user leaves a checkout that could not be priced.
     */
    fun settleDetail() {
        suspendResult({ HttpManage.apiService.placeOrder(getParams()) },
            backSuccess = {
                placeOrderLiveData.value = it.data!!
            }, errorResponse = {
                //失败时关闭当前页面
                ActivityUtils.getTopActivity().finish()
            })
    }

    /**
     * 下单
     */
    fun createOrder() {
        // Uses the same parameters as settleDetail, so the fields must not change between preview
        // and submission if they are meant to match.
        suspendResult({ HttpManage.apiService.orderCreate(getParams()) }, backSuccess = {
            createOrderSuccessLiveData.value = it.data!!
        })
    }

    /**
     * Values are Int or String, so the map is typed to Any. Fields still at -1 or DEFAULT are left
     * out instead of being sent.
     */
    private fun getParams(): java.util.HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["settle_type"] = settle_type.code
        // The server value is one more than the enum position, so a type at position 0 is sent as
        // 1.
        params["delivery_way"] = delivery_way.position + 1
        params["discount_type"] = discount_type
        // my_coupon_id is sent only when a discount type is chosen, so its default of -1 never
        // goes out.
        if (discount_type > 0) {
            params["my_coupon_id"] = my_coupon_id
        }
        when (settle_type) {
            SettleTypes.SINGLE -> {
                //如果是单个商品则只传单个商品的key和数量
                params["goods_id"] = goods_id
                // An unset spec id of -1 is sent as an empty string rather than as -1.
                params["item_id"] = if (item_id != -1) item_id; else ""
                params["num"] = num
            }
            SettleTypes.SHOP_CART -> {
                //如果是购物车 则传多个id
                val gson = GsonUtils.toJson(ids)
                params["cart_ids"] = gson
            }
            SettleTypes.CAI_GOU -> {
                val gson = GsonUtils.toJson(ids)
                params["cart_ids"] = gson
            }
            else -> {
            }
        }
        when (delivery_way) {
            // Pickup sends only a warehouse. Logistic and car delivery send only an address, and
            // any other delivery type sends neither.
            DeliveryType.TYPE_REPOSITORY_GET -> {
                if (warehouse_id != -1) {
                    params["warehouse_id"] = warehouse_id
                }
            }
            DeliveryType.TYPE_LOGISTIC -> {
                if (address_id != -1) {
                    params["address_id"] = address_id
                }
            }
            DeliveryType.TYPE_CAR_DELIVERY -> {
                if (address_id != -1) {
                    params["address_id"] = address_id
                }
            }
            else -> {
            }
        }
        //非活动传1，其余活动传2并带上活动id
        when (promotionType) {
            PromotionType.NORMAL -> {
                params["type"] = 1
            }
            else -> {
                params["type"] = 2
                params["activity_id"] = acitivity_id
            }
        }
        params["is_balance_deduct"] = is_balance_deduct

        // team_type goes whenever it is set (1 leader, 2 member); team_id only for a joined team.
        if (team_type != -1) {
            params["team_type"] = team_type
        }
        if (team_id != -1) {
            params["team_id"] = team_id
        }
        // The DEFAULT payment way is not sent, so no method is chosen for the server.
        if (payment_way != PayWay.DEFAULT) {
            params["payment_way"] = payment_way.code
        }
        //分批次收货
        if (sub_item_ids.isNotEmpty()) {
            params["sub_item_ids"] = sub_item_ids
        }
        // Remark, behalf flag and customer order number are always sent, even when empty or 0.
        params["remark"] = remark
        params["is_behalf"] = is_behalf
        params["customer_po_no"] = customer_po_no

        return params
    }

    //请求推荐列表
    fun getRecommendList(page: Int) {
        // Paging uses a fixed limit of 20, with both values sent as strings, and no loading
        // indicator is shown.
        suspendResult(
            { HttpManage.apiService.getRecommendList(hashMapOf("page" to page.toString(), "limit" to "20")) },
            backSuccess = {
                goodsBeanLiveData.value = it.data!!
            }, needLoading = false)
    }

    //获取商品规格列表
    fun getSpecsList(goodsId: Int) {
        suspendResult({ HttpManage.apiService.getSpecsList(hashMapOf("goods_id" to goodsId.toString())) }, backSuccess = {
            specsLiveData.value = it.data!!
        })
    }

    //加入购物车
    fun addShopCar(item_id: Int, num: String) {
        // After a successful add, an ADD_SUCCESS event is posted so subscribers can refresh the
        // cart, and then a toast is shown.
        suspendResult({
            HttpManage.apiService.addShopCar(
                hashMapOf(
                    "item_id" to item_id.toString(),
                    "num" to num.toString()
                )
            )
        }, backSuccess = {
            EventBus.getDefault().post(MessageEvent(EventCode.ShopCar.ADD_SUCCESS))
            CwToastUtils.showShort("商品已加入到购物车")
        })
    }


    /**
     * Maps each listed payment method to its integer code. Any method not listed falls through to
     * 201.
     */
    private fun getPaymentType(paymentMethodType: PaymentMethodType): Int {
        return when (paymentMethodType) {
            PaymentMethodType.TYPE_ALIPAY -> 100
            PaymentMethodType.TYPE_WX_PAY -> 101
            PaymentMethodType.TYPE_BANK -> 104
            PaymentMethodType.TYPE_CREDIT -> 105
            PaymentMethodType.TYPE_BANK_REMITTANCE -> 200
            else -> 201
        }
    }


}
