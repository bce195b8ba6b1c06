/*
 * Named report entry that shows its name as the picker's display text, keeping report_id
 * alongside.
 */
package com.cybemex.wei.bean

import com.contrarywind.interfaces.IPickerViewData

data class ReportBean(val name: String, val report_id: Int) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}
