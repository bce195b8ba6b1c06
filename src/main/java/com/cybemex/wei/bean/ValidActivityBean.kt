/*
 * Immutable pairing of an Int type with its String name.
 */
package com.cybemex.wei.bean

data class ValidActivityBean(
    val type: Int,
    val name: String
)
