/*
 * Groups an address id, an address that may be null and one goods item.
 */
package com.cybemex.wei.bean

data class ScoreExchangePreBean(
    val address_id:Int,
    val address: AddressBean?,
    val goods: ScoreGoodsBean
)
