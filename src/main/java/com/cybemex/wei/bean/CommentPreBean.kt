/*
 * Holds an order's id, its number, its goods list and two amount strings.
 */
package com.cybemex.wei.bean

data class CommentPreBean(
    val order_id:Int,
    val order_no:String,
    val goods_list:List<Goods>,
    val total_amount:String,
    val freight_amount:String
)
