/*
 * Pairs an order goods id with a quantity, and both properties stay mutable after construction.
 */
package com.cybemex.wei.bean

data class RefundGoodsBean(var order_goods_id:Int,var num:Int)
