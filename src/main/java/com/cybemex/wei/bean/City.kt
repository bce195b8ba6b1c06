/*
 * Holds one city with its id, parent id and its list of child Area entries.
 */
package com.cybemex.wei.bean

data class City(
    val id: String,
    val name: String,
    val pid: String,
    val child: List<Area>,
)
