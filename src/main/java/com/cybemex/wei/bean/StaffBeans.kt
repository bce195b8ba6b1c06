/*
 * Groups StaffBean entries under one string key and holds them in children.
 */
package com.cybemex.wei.bean

data class StaffBeans(
    val key: String,
    val children: List<StaffBean>
)
