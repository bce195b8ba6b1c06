/*
 * One category node whose children list nests the same type, with article fields and an isSelected
 * flag defaulting to false.
 */
package com.cybemex.wei.bean

data class Categories(
    val cat_id: Int,
    val cat_pid: Int,
    val name: String,
    val image: String,
    val children: MutableList<Categories>,
    val article_id: Int,
    val title: String,
    val author: String,
    val synopsis: String,
    val thumbnail: String,
    val created_at: String,
    val labels: MutableList<Labels>,
    var isSelected: Boolean = false)
