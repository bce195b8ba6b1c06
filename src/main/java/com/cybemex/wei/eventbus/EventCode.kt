/*
 * Holds the integer codes that identify events carried in MessageEvent.code; a receiver compares
 * event.code with these constants, as CustomerAddressFragment does for customer address changes.
 * Each nested object takes its own block of hundreds (address 100s, feedback 200s, user info 300s
 * and so on up to warehouse 900), and no two codes repeat, so a receiver can match on the number
 * alone.
 */
package com.cybemex.wei.eventbus

/**
 * 事件code ，用来标识事件
 */
interface EventCode {
    object Address {
        const val PERSONAL_ADDRESS_CRATE = 100
        const val PERSONAL_ADDRESS_UPDATE = 101
        /**
         * These two customer codes make CustomerAddressFragment reload its list.
         */
        const val CUSTOMER_ADDRESS_CRATE = 102
        const val CUSTOMER_ADDRESS_UPDATE = 103
    }

    object FeedBack {
        const val CREATE_SUCCESS = 200
    }

    object UserInfo {
        const val MODIFY_INFO = 300
        const val LOGIN_SUCCESS = 301
        const val ADD_BANK_CARD_SUCCESS = 302
        const val CREATE_NEED = 303
        const val LOG_OUT = 304
    }

    object ShopCar {
        const val ADD_SUCCESS = 400
        const val DELETE_SUCCESS = 401
    }

    /**
     * 订单相关的
     */
    object NormalOrder {
        const val CANCEL_ORDER = 500//取消订单
        const val RECEIVED_SUCCESS = 501//收货成功
        const val EVALUATE_SUCCESS = 502//评价订单成功
        const val APPLY_REFUND_GOODS_SUBMIT_SUCCESS = 503//申请退货退款成功
        const val CREATE_BILL_SUCCESS = 504//申请开票成功
        const val BILL_FILL_SUCCESS = 506//确认开票文件信息
        const val INVOICE_APPLY = 507
        const val PAY_SUCCESS = 508//支付成功
    }

    object ScoredOrder {
        const val EXCHANGE_SUCCESS = 600
    }

    object Question {
        const val CREATE_QUESTION_SUCCESS = 700
    }

    object Common {
        const val COLLECTION = 800
        const val DELETE_UPDATE_CREATE_SUCCESS = 801
        const val CHARGING_SUCCESS = 802//充值成功
        const val GET_COUPON_SUCCESS = 803//领取优惠券成功
    }

    object WareHouse {
        const val ORDER_CREATE = 900
    }


}
