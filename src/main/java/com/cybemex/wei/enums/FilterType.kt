/*
 * Sort options keyed by id: 0 is the default, 1 to 4 sort by sales and then by price, each
 * descending before ascending, and 5 opens detailed filtering.
 */
package com.cybemex.wei.enums

enum class FilterType(val id: Int, val desc: String) {
    TYPE_COMPREHENSIVE(0, "综合"),
    TYPE_SALE_REDUCE(1, "销量降序"),
    TYPE_SALE_INCREASE(2, "销量生序"),
    TYPE_PRICE_REDUCE(3, "价格降序"),
    TYPE_PRICE_INCREASE(4, "价格生序"),
    TYPE_FILTER_ALL(5, "详细筛选")
}
