/*
 * Pairs a spec id and name with a read-only list of Items.
 */
package com.cybemex.wei.bean

data class GoodsSpecs(
    val spec_id: Int,
    val spec_name: String,
    val items: List<Items>
)
