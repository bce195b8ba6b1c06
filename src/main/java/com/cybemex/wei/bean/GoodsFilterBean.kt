/*
 * Holds mutable Goods and FilterData lists; val fixes the references, not their contents.
 */
package com.cybemex.wei.bean

data class GoodsFilterBean(
    val list : MutableList<Goods>,
    val filter_data : MutableList<FilterData>
)
