/*
 * Carries one address with region ids and display texts, contact details and coordinates; its
 * helpers turn integer flags into booleans.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class AddressBean(
    val name: String,
    val mobile: String,
    val province_id: String,
    val province_text: String,
    val city_id: String,
    val city_text: String,
    val district_id: String,
    val district_text: String,
    val address: String,
    val is_default: Int,
    val type: Int,
    val address_id: Int,
    val longitude: Double,
    val latitude: Double,
) :
    Serializable {
    /**
     * True only when is_default is exactly 1; any other value counts as not default.
     */
    fun isDefault(): Boolean {
        return is_default == 1
    }

    fun isPersonalAddress(): Boolean {
        // Only type 1 is personal; every other value returns false.
        return type == 1
    }
}
