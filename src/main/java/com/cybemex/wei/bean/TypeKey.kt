/*
 * Immutable pair of type and key Strings, with data-class equality.
 */
package com.cybemex.wei.bean

data class TypeKey(
    val type: String,
    val key: String
)
