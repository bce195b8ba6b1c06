package com.cybemex.wei.bean

/**
 * Description: 仓库信息
 */
data class WarehouseInfo(
    val warehouse_id: Int,
    val name: String,
    val location_num: Int,
    val storage_capacity: Int,
    val province_id: Int,
    val province_text: String,
    val city_id: Int,
    val city_text: String,
    val district_id: Int,
    val district_text: String,
    val address: String,
    val longitude: String,
    val latitude: String,
    val is_default: Int,
    val first_amount: String,
    val freight_unit: String
)
