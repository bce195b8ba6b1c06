/*
 * Describes one spec option; isSelected defaults to false, and price and priceId are Strings.
 */
package com.cybemex.wei.bean

data class SpecBean(
    var name: String,
    var code: Int,
    var isSelected: Boolean = false,
    var price: String,
    var priceId: String
)
