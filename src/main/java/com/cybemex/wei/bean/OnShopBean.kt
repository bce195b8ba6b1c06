/*
 * Pairs one CompanyBean with a mutable list of OnShopContent rows.
 */
package com.cybemex.wei.bean

data class OnShopBean(
    val company: CompanyBean,
    val list: MutableList<OnShopContent>
)
