/*
 * Filter option with key, label, image and two mutable selection flags.
 */
package com.cybemex.wei.bean

data class FilterChild(
    val type: Int,
    val key: String,
    val key_name: String,
    val image: String,
    var isSelect1: Boolean = false,
    var isSelect2: Boolean = false
)
