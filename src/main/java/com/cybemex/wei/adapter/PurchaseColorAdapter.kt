/*
 * Lists colour rows from a fixed layout, but convert binds nothing. With the default list of four
 * empty strings, four rows appear.
 */
package com.cybemex.wei.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R

class PurchaseColorAdapter(dataList: MutableList<String> = mutableListOf("", "", "", ""))
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_colors_list, dataList) {
    override fun convert(helper: BaseViewHolder, item: String) {
    }
}
