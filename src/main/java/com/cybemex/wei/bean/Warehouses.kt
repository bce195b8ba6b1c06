/*
 * Holds one warehouse's id, name, region ids with their display text, street address and
 * coordinates kept as strings, and can be passed through Java serialization.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class Warehouses(
    val name: String,
    val province_id: Int,
    val province_text: String,
    val city_id: Int,
    val city_text: String,
    val district_id: Int,
    val district_text: String,
    val address: String,
    val longitude: String,
    val latitude: String,
    val warehouse_id: Int,
) : Serializable
