/*
 * Holds a recommended category tree, each node carrying app and pc images and nesting child
 * categories in children.
 */
package com.cybemex.wei.bean

data class RecommendCats(
    val cat_id: Int,
    val name: String,
    val app_image: String,
    val pc_image: String,
    val children: List<RecommendCats>
)
