/*
 * Action buttons shown on an order, each with a numeric code and its button text, with codes
 * running from 0 to 8.
 */
package com.cybemex.wei.enums

/**
 * 订单 按钮类型
 */
enum class OrderBtnActionType(val code:Int,val btnText:String){
    CANCEL_ORDER(0,"取消订单"),
    COM_AGAIN_ORDER(1,"再来一单"),
    PAY_NOW(2,"立即支付"),
    GO_EVALUATE(3,"去评价"),
    LOGISTIC(4,"物流"),
    RECEIVED_GOOD(5,"收货"),
    CAR_LOCATION(6,"车辆追踪"),
    APPLY_GET(6,"申请提货"),
    REFUND(7,"申请退款"),
    RETURN_GOODS(8,"申请退货"),
}
