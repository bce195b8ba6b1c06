/*
 * Holds one car record as an immutable value, with nested lists of CarInnerInfo and DeliveryInfo,
 * an AddressBean, and flat Int is_can_* fields.
 */
package com.cybemex.wei.bean

import java.io.Serializable

/**
 * Java serialization writes every nested list and object too, so each element type must also be
 * Serializable or writing fails.
 */
data class CarInfo(
    val car_id: Int,
    val entity_id: Int,
    val entity_no: String,
    val car_info: List<CarInnerInfo>,
    val type: Int,
    val car_type: Int,
    val car_at: String,
    val first_amount: Int,
    val freight_unit: Int,
    val freight_amount: String,
    val total_distance: String,
    val start_location: List<Double>,
    val end_location: List<Double>,
    val delivery_info: List<DeliveryInfo>,
    val to_address_info: AddressBean,
    val is_can_video: Int,
    val is_can_delivery_apply: Int,
    val is_can_payment: Int,
    val is_can_delivery_info: Int,
    val is_can_car_info: Int,
    val is_can_pick_apply: Int,
    val is_can_pick_info: Int,
    val is_can_cancel: Int,
    val into_at: String,
    val go_out_at: String,
    val car_no: String,
    val id_card_no: String,
    val mobile: String,
    val real_name: String
) : Serializable
