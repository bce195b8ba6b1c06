/*
 * Pairs a picker label with an integer type.
 */
package com.cybemex.wei.bean

import com.contrarywind.interfaces.IPickerViewData

data class ProjectTypeBean(val name : String,val type : Int):IPickerViewData{
    override fun getPickerViewText(): String {
        // The wheel shows only the name.
        return name
    }
}
