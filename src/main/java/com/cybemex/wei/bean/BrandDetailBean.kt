/*
 * Groups a brand with its banner and goods lists; this class is not Serializable, though its
 * brand_detail field is.
 */
package com.cybemex.wei.bean

data class BrandDetailBean(
        val brand_detail: BrandBean,
        val banners: List<BannerBean>,
        val recommend_goods: List<Goods>


)
