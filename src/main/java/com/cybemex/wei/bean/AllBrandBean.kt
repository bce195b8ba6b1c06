package com.cybemex.wei.bean

/**
 * Holds one brand's name, logo, first letter and id; not Serializable.
 */
data class AllBrandBean(
    val name: String,
    val logo: String,
    val first_letter: String,
    val brand_id: Int
)
