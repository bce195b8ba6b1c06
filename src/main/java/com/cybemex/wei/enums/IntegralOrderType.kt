/*
 * Points-order list tabs by position: 0 all, then to be shipped, to be received and completed.
 */
package com.cybemex.wei.enums

import java.io.Serializable

/**
 * 积分订单类型
 */
enum class IntegralOrderType(val position:Int,val intro:String):Serializable{
    TYPE_ALL(0,"全部"),
    TYPE_TO_BE_SHIPPED(1,"待发货"),
    TYPE_GOODS_TO_BE_RECEIVED(2,"待收货"),
    TYPE_COMPLETED(3,"已完成")
}
