/*
 * Pairs a list of BannerBean with a list of CartBean.
 */
package com.cybemex.wei.bean

data class ShopBean(
    val banners:List<BannerBean>,
    val list:List<CartBean>
)
