/*
 * Lets a city record with code, name and parent id be shown in a picker view.
 */
package com.cybemex.wei.bean

import com.contrarywind.interfaces.IPickerViewData

data class CityData(
    val code: String,
    val name: String,
    val pid: String
) : IPickerViewData {
    /**
     * Picker rows display only the name, so code and pid never appear on screen.
     */
    override fun getPickerViewText(): String {
        return name
    }
}
