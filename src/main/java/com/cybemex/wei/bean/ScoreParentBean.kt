/*
 * Pairs used and available string totals with a list of ScoresBean entries.
 */
package com.cybemex.wei.bean

data class ScoreParentBean(
    val used_integral: String,
    val can_integral: String,
    val list: List<ScoresBean>
)
