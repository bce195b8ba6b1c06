/*
 * Finance product list plus phone, role_type, and saler phone and name.
 */
package com.cybemex.wei.bean

data class FinanceBean(
	val products: List<FinanceProducts>,
	val phone: String,
	val role_type: Int,
	val saler_phone: String,
	val saler_realname: String
)
