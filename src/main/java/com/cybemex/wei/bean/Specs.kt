/*
 * Pairs a read-only list of GoodsSpecs with a read-only list of SpecPrices.
 */
package com.cybemex.wei.bean

data class Specs(
    val goods_specs: List<GoodsSpecs>,
    val spec_prices: List<SpecPrices>
)
