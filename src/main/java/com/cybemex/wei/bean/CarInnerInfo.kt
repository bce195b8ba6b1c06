/*
 * Groups car_no, real_name, mobile and id_card_no; CarInfo holds a list of these.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class CarInnerInfo(
    val car_no: String,
    val real_name: String,
    val mobile: String,
    val id_card_no: String
) : Serializable
