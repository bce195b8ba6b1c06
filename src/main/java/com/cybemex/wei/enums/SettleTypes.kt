/*
 * Checkout sources keyed by code: 1 shopping cart, 2 single item, 3 purchase list, 4 promotional
 * item.
 */
package com.cybemex.wei.enums

import java.io.Serializable

/**
 *description:结算类型
 */
enum class SettleTypes(val code:Int,val desc:String): Serializable {
    SHOP_CART(1,"购物车结算"),
    SINGLE(2,"单个商品结算"),
    CAI_GOU(3,"采购单结算"),
    ACTIVITY(4,"活动商品")
}
