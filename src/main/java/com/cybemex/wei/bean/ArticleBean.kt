/*
 * Holds the lists that make up one article page as a single data class value.
 */
package com.cybemex.wei.bean

/**
 * The properties cannot be reassigned, but each MutableList can still change in place;
 * recommend_cat_articles reuses the Categories element type.
 */
data class ArticleBean(val categories: MutableList<Categories>,
                            val banners: MutableList<BannerBean>,
                            val newest_articles: MutableList<NewestArticle>,
                            val recommend_cats: MutableList<RecommendCats>,
                            val recommend_cat_articles: MutableList<Categories>)
