/*
 * Immutable entry holding ids, texts and integral amounts kept as strings.
 */
package com.cybemex.wei.bean

data class ScoresBean(
    val integral_id: Int,
    val type: Int,
    val title: String,
    val remark: String,
    val integral: String,
    val fintegral: String,
    val created_at: String,
)
