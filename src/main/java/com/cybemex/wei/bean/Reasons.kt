/*
 * Holds a selectable reason; its name doubles as the picker text.
 */
package com.cybemex.wei.bean

import com.contrarywind.interfaces.IPickerViewData

data class Reasons(
    val name: String,
    val reason_id: Int
):IPickerViewData {
    override fun getPickerViewText() = name
}
