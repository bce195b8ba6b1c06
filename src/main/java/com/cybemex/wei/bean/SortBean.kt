/*
 * Holds one category node whose children nest further SortBean nodes, and only isSelected can
 * change.
 */
package com.cybemex.wei.bean

data class SortBean(
    val cat_id: Int,
    val cat_pid: Int,
    val name: String,
    val children: List<SortBean>,
    var isSelected:Boolean
)
