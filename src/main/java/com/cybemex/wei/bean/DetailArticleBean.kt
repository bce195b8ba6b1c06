/*
 * Bundles one article with its previous and next articles, related articles, and three goods
 * lists: recommended, collected and visited.
 */
package com.cybemex.wei.bean

data class DetailArticleBean(val curr_article: NewestArticle,val prev_article: NewestArticle
                                   ,val next_article: NewestArticle, val relation_articles: List<NewestArticle>
                                   ,val recommend_goods: List<Goods>,val collect_goods: List<Goods>
                                   ,val visit_goods: List<Goods>)
