/*
 * Pairs a string key with a read-only list of Children.
 */
package com.cybemex.wei.bean

data class GoodsMaterials(
    val key: String,
    val children: List<Children>
)
