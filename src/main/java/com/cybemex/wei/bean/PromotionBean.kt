package com.cybemex.wei.bean

/**
 * description: 活动（优惠）数据对象
 */
data class PromotionBean(
    val activity_id: Int,
    val goods_id: Int,
    val title: String,
    val thumbnail: String,
    val images: List<String>,
    val video: String,
    val is_enable: Int,
    val type: Int,
    val ftype: String,
    val prom_type: Int,
    val prom_ftype: String,
    val price: String,
    val prom_price: String,
    val market_price: String,
    val prom_amount: String,
    val status: Int,
    val fstatus: String,
    val start_at: String,
    val end_at: String,
    val end_seconds: Long,
    val start_seconds: Long,
    val is_collect: Int,
    val needer_num: Int,
    val joiner_num: Int,
    val total_sales_counts: Int,
    val total_sales_per: Int,
    val total_sales_fper: String,
    val delivery_at: String
)
