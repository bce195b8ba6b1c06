/*
 * Immutable product line with ids, naming, unit and a string-typed price.
 */
package com.cybemex.wei.bean

data class SolutionBean(
    val product_id: Int,
    val goods_id: Int,
    val name: String,
    val model_no: String,
    val brand_name: String,
    val unit: String,
    val price: String,
    val remark: String
)
