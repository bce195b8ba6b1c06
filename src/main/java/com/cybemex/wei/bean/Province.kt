package com.cybemex.wei.bean

/**
 * description: 省份
 */
data class Province(val id: String, val name: String, val child: List<City>)
