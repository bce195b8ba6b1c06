/*
 * The id and name entry's mutable isSelected defaults to false when omitted.
 */
package com.cybemex.wei.bean

data class LeftSortBean(val id: Int, val name: String, var isSelected: Boolean = false)
