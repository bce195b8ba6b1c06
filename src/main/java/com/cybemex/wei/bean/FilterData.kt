/*
 * Typed, named group of filter options held in a mutable list.
 */
package com.cybemex.wei.bean

data class FilterData(
    val type: Int,
    val name: String,
    val children: MutableList<FilterChild>
)
