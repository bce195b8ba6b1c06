/*
 * Key, value and description triple that can be serialized and used as a picker item.
 */
package com.cybemex.wei.bean

import com.contrarywind.interfaces.IPickerViewData

import java.io.Serializable

data class CwPair(val key: Int, val value: String, val desc: String):Serializable,IPickerViewData {
    /**
     * Picker rows show only value; key and desc are not shown.
     */
    override fun getPickerViewText(): String {
        return value
    }

}
