/*
 * Data class holding one mutable checked flag, false by default.
 */
package com.cybemex.wei.bean

data class StepFeetBean(
    var isChecked: Boolean = false
)
