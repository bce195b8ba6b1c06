/*
 * Pairs a list of BannerBean with a list of Categories in one value.
 */
package com.cybemex.wei.bean

data class SortBeans(
    val banners: List<BannerBean>,
    val cats: List<Categories>
)
