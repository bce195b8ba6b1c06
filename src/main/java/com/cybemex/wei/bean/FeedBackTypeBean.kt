/*
 * Pairs a feedback category name with its cat_id; pickers display the name.
 */
package com.cybemex.wei.bean

import com.contrarywind.interfaces.IPickerViewData

data class FeedBackTypeBean(val name: String, val cat_id: Int) : IPickerViewData {

    override fun getPickerViewText(): String {
        return name
    }

}
