/*
 * The mutable isSelected takes part in equality, so toggling it changes hashCode.
 */
package com.cybemex.wei.bean

data class Items(val item_key: Int, val item_value: String, var isSelected: Boolean)
