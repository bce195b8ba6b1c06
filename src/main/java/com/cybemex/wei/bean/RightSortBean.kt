/*
 * Immutable record pairing an integer id and title with a list of strings.
 */
package com.cybemex.wei.bean

data class RightSortBean(val id:Int,val title: String, val innerBean: List<String>)
