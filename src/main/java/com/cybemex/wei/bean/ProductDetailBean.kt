/*
 * Holds one product's detail as Gson maps it from JSON. The specs and spec prices are read from
 * either their plain key or their activity-prefixed key, so both payload shapes fill the same
 * fields.
 */
package com.cybemex.wei.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields by reflection, so an absent key can leave a non-null field holding null. If
 * both alternate keys appear, the last one in the JSON wins.
 */
data class ProductDetailBean(
        val id:Int,
        val goods:Goods,
        val goods_attrs: MutableList<GoodsAttrs>,
        @SerializedName(value = "goods_specs",
                alternate = arrayOf("activity_goods_specs"))
        val goods_specs: MutableList<GoodsSpecs>,
        @SerializedName(value = "spec_prices",
                alternate = arrayOf("activity_spec_prices"))

        val spec_prices: MutableList<SpecPrices>,
        val goods_materials : MutableList<GoodsMaterials>,
        val questions:MutableList<Question>,
        val recommend_goods : MutableList<Goods>,
        val payment_ways : MutableList<CwPair>,
        val delivery_ways : MutableList<CwPair>,
        val teams: MutableList<Teams>,
        val activity_sub_goods : MutableList<Goods>,
        val start_order_num : Int,
        val status : Int
)
