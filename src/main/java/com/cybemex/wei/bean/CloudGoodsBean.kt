/*
 * Summarises cloud stock as total, outgoing and incoming counts next to the list of orders.
 */
package com.cybemex.wei.bean

data class CloudGoodsBean(
    val total_num: Int,
    val go_out_num: Int,
    val into_num: Int,
    val list: List<CloudOrdersBean>
)
