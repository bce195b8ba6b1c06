/*
 * Holds two Int levels, a name, four Double amounts and two more Int fields; equality compares all
 * nine.
 */
package com.cybemex.wei.bean

data class GradeBean(
    val level : Int,
    val curr_level : Int,
    val name : String,
    val delivered_amount : Double,
    val delivered_min : Double,
    val delivered_max : Double,
    val delivered_diff_amount : Double,
    val is_can_promotion : Int,
    val give_points : Int
)
