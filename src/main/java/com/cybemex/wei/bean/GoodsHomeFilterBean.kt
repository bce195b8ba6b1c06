/*
 * Wraps one mutable Goods list whose contents callers may change in place.
 */
package com.cybemex.wei.bean

data class GoodsHomeFilterBean(
    val list: MutableList<Goods>
)
