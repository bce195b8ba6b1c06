/*
 * One finance product: id, title, icon, app and PC posters and texts, and is_apply.
 */
package com.cybemex.wei.bean

data class FinanceProducts(
	val product_id: Int,
	val title: String,
	val icon: String,
	val app_poster: String,
	val pc_poster: String,
	val app_text: String,
	val pc_text: String,
	val is_apply: Int
)
