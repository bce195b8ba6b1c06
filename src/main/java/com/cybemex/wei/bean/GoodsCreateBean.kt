/*
 * Serializable value holder whose fields are all String or Int, so Java serialization covers every
 * field.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class GoodsCreateBean(
    val goods_id: Int,
    val title: String,
    val thumbnail: String,
    val brand_name: String,
    val model_no: String,
    val spec: String,
    val num: String,
    val unit: String
):Serializable
