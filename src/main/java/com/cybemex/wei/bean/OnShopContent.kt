/*
 * Describes one shelved product, carrying both prices as String values.
 */
package com.cybemex.wei.bean

data class OnShopContent(
    val shelf_id: Int,
    val product_id: Int,
    val name: String,
    val cat_name: String,
    val brand_name: String,
    val model_no: String,
    val market_price: String,
    val purchase_price: String
)
