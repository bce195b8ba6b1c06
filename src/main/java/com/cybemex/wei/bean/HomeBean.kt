/*
 * Immutable aggregate of six section lists; its equality compares every list element by element.
 */
package com.cybemex.wei.bean

data class HomeBean(
    val banners: List<BannerBean>,
    val newest_article: List<NewestArticle>,
    val seckill_goods: List<SeckillGoods>,
    val recommend_goods: List<Goods>,
    val recommend_cats: List<RecommendCats>,
    val activities: List<PromotionActivityBean>
)
