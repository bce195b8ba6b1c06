/*
 * Binds each FilterChild to an item_filter_all row, showing its key_name as the letter text and
 * marking the flag icon selected when isSelect1 is true.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.FilterChild

class FilterAllAdapter(dataList: MutableList<FilterChild>) :
    BaseQuickAdapter<FilterChild, BaseViewHolder>(R.layout.item_filter_all, dataList) {

    override fun convert(holder: BaseViewHolder, item: FilterChild) {
        // This sets isSelected rather than visibility, so how each state looks depends on the
        // ImageView's state-based drawable.
        holder.itemView.findViewById<ImageView>(R.id.ivFlag).isSelected = item.isSelect1
        holder.itemView.findViewById<TextView>(R.id.tvFirstLevelLetter).text = item.key_name
    }
}
