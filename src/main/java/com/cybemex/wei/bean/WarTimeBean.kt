/*
 * Picker entry holding a date and its times, where the picker shows only the date.
 */
package com.cybemex.wei.bean

import com.contrarywind.interfaces.IPickerViewData

data class WarTimeBean(val date: String, val times: List<String>) : IPickerViewData {
	override fun getPickerViewText(): String {
		return date
	}
}
