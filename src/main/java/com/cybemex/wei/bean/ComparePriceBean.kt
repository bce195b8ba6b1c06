/*
 * Holds parallel lists of goods and their attributes, and zips them position by position into
 * CompareBean rows.
 */
package com.cybemex.wei.bean

data class ComparePriceBean(val goods_list: List<Goods>,
                            val sku_nos: List<String>,
                            val brands: List<String>,
                            val model_nos: List<String>,
                            val start_order_nums: List<String>,
                            val storages: List<String>,
                            val specs: List<String>) {

    fun getCompareBeanList(): List<CompareBean> {
        val list = mutableListOf<CompareBean>()
        // Goods_list sets the loop length, so every other list needs at least as many entries: a
        // shorter one throws IndexOutOfBoundsException, extra entries are ignored, and an empty
        // goods_list gives an empty result.
        for (i in goods_list.indices) {
            list.add(CompareBean(goods_list[i],
                    sku_nos[i],
                    brands[i],
                    model_nos[i],
                    start_order_nums[i],
                    storages[i],
                    specs[i]))
        }

        return list
    }

}
