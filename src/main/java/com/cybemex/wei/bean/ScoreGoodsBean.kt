/*
 * Immutable goods record in which prices and totals are strings while stock, sales, counts and the
 * enable flag are integers.
 */
package com.cybemex.wei.bean

data class ScoreGoodsBean(
    val goods_id: Int,
    val title: String,
    val thumbnail: String,
    val video: String,
    val images: List<String>,
    val content: String,
    val is_enable: Int,
    val storage: Int,
    val price: String,
    val total_sales_counts: Int,
    val remark: String,
    val total_amount: String,
    val num: Int
)
