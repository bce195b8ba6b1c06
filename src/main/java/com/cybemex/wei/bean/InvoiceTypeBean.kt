/*
 * An invoice type option whose name is the text a wheel picker shows.
 */
package com.cybemex.wei.bean

import com.contrarywind.interfaces.IPickerViewData

data class InvoiceTypeBean(val id: Int, val name: String) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}
