/*
 * Immutable pairing of a String key with the BrandBean list grouped under it.
 */
package com.cybemex.wei.bean

data class TreeBrand(
    val key: String,
    val children: List<BrandBean>
)
