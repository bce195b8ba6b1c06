/*
 * Holds an article's title, synopsis, content, thumbnail and labels.
 */
package com.cybemex.wei.bean

data class NewestArticle(
    val article_id: Int,
    val title: String,
    val synopsis: String,
    val thumbnail: String,
    val labels: List<Labels>,
    val label_ids: List<String>,
    val label_names: List<String>,
    val content: String,
    val view_counts: String,
    val collect_counts: String,
    val like_counts: String
)
