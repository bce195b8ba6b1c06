/*
 * Implements Serializable, so instances can go through Java serialization.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class BrandBean(
        val name: String,

        val logo: String,

        val first_letter : String,

        val brand_id : Int) : Serializable
