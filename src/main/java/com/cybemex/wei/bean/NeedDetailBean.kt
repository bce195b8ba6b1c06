/*
 * Pairs one NeedBean with a mutable list of SpecialGoodBean entries.
 */
package com.cybemex.wei.bean

data class NeedDetailBean(
    val require: NeedBean,
    val goods_list: MutableList<SpecialGoodBean>
)
