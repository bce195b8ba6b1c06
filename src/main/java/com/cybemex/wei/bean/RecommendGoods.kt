/*
 * Holds a recommended goods item's display data: title, thumbnail, images, video, an enable flag,
 * and prices kept as strings.
 */
package com.cybemex.wei.bean

data class RecommendGoods(
    val goods_id: Int,
    val title: String,
    val thumbnail: String,
    val images: List<String>,
    val video: String,
    val is_enable: Int,
    val price: String,
    val market_price: String

)
