/*
 * Pairs two string balances with a list of goods items.
 */
package com.cybemex.wei.bean

data class ScoreMain(
    val integral: String,
    val frozen_integral: String,
    val list: List<ScoreGoodsBean>
)
