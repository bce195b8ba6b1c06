/*
 * Pairs an attribute id and name with a read-only list of string values.
 */
package com.cybemex.wei.bean

data class GoodsAttrs(
    val attr_id: Int,
    val attr_name: String,
    val attr_values: List<String>
)
