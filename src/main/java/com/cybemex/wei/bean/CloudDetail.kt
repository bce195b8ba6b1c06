/*
 * Holds one cloud-stock delivery request: quantity, delivery way, address and warehouse, each
 * stored as the chosen id plus the full list of options to pick from, along with goods and
 * amounts. The used balance and total arrive as strings, while the amount still owed is a Double.
 */
package com.cybemex.wei.bean

data class CloudDetail(
    //云库存id
    val user_warehouse_id: Int,
    //个数
    val num: Int,
    //配送方式
    val delivery_way: Int,
    val delivery_ways: List<CwPair>,
    //地址id
    val address_id: Int,
    //用户地址
    val address: AddressBean,
    //地址列表
    val addresses: List<AddressBean>,
    //仓库id
    val warehouse_id: Int,
    //仓库
    val warehouse: WarehouseInfo,
    //仓库列表
    val warehouses: List<WarehouseInfo>,
    val goods: Goods,
    val used_balance_amount: String,
    val total_amount: String,
    val waiting_paid_amount: Double
)
