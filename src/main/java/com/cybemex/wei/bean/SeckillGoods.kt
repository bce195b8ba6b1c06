/*
 * Immutable record pairing a goods id with an activity id; prices, promotion amount and start/end
 * times stay strings.
 */
package com.cybemex.wei.bean

data class SeckillGoods(
    val activity_id: Int,
    val goods_id: Int,
    val title: String,
    val thumbnail: String,
    val images: List<String>,
    val video: String,
    val prom_type: Int,
    val prom_ftype: String,
    val prom_amount: String,
    val price: String,
    val market_price: String,
    val start_at: String,
    val end_at: String
)
