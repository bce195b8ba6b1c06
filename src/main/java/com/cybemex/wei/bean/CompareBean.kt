/*
 * Pairs one Goods with its sku, brand, model, start order number, storage and spec strings.
 */
package com.cybemex.wei.bean

data class CompareBean(val goods: Goods,
                       val sku_no: String,
                       val brand: String,
                       val model_no: String,
                       val start_order_num: String,
                       val storage: String,
                       val spec: String)
