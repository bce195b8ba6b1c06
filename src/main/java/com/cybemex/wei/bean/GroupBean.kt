/*
 * Immutable data record with snake_case properties; prices arrive as a mix of String and Float,
 * while flags and counts are Int.
 */
package com.cybemex.wei.bean

/**
 * As a data class, its equals, hashCode and copy cover all 22 constructor properties, including
 * the images list.
 */
data class GroupBean(
    val group_id: Int,
    val goods_id: Int,
    val title: String,
    val thumbnail: String,
    val images: List<String>,
    val video: String,
    val is_enable: Int,
    val price: String,
    val prom_price: Float,
    val market_price: Float,
    val discount_amount: String,
    val status: Int,
    val fstatus: String,
    val start_at: String,
    val end_at: String,
    val end_seconds: Long,
    val is_collect: Int,
    val needer_num: Int,
    val joiner_num: Int,
    val total_sales_counts: Int,
    val total_sales_per: Int,
    val total_sales_fper: String
)
