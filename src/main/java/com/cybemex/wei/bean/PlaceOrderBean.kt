/*
 * Holds an order checkout's data: single ids and values (address, warehouse, coupon, delivery way)
 * beside lists of the same kinds, money amounts as strings except the Float balance, and the cart
 * goods.
 */
package com.cybemex.wei.bean

import java.io.Serializable

/**
 * Java serialization of an instance succeeds only if every list element type is also Serializable.
 */
data class PlaceOrderBean(
    val address_id: Int,           //收货地址
    val addresses: List<AddressBean>,
    val warehouse_id: Int,
    val warehouses: List<Warehouses>,
    val my_coupon_id: Int,
    val my_coupons: List<CouponBean>,
    val delivery_way: String,
    val delivery_ways: List<CwPair>,
    val payment_ways: List<CwPair>,
    val settle_type: Int,
    val is_balance_deduct: String,
    val credit_balance: String,
    val balance: Float,
    val discount_type: Int,
    val goods_amount: String,
    val discount_amount: String,
    val freight_amount: String,
    val total_amount: String,
    val used_balance_amount: String,
    val waiting_paid_amount: String,
    val goods_list: List<CartBean>,
    val is_can_credit_payment: Int
) : Serializable
