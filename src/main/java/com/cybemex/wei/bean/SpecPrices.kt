/*
 * Holds one price record in read-only fields: price, prom_price and prom_amount are Strings;
 * storage, sales_num, limit_num and start_order_num are Ints; and the Int fields type and
 * prom_type sit beside the String fields ftype and prom_ftype.
 */
package com.cybemex.wei.bean

data class SpecPrices(
    val key: String,
    val key_name: String,
    val price: String,
    val image: String,
    val sku_no: String,
    val bar_no: String,
    val start_order_num: Int,
    val storage: Int,
    val sales_num: Int,
    val item_id: Int,
    val goods_id: Int,
    val title: String,
    val limit_num: Int,
    val prom_price: String,
    val prom_amount: String,
    val type: Int,
    val ftype: String,
    val prom_type: Int,
    val prom_ftype: String,
    val sku_id: Int,
    val price_type: Int
)
