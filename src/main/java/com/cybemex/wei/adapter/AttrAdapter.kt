/*
 * Shows each goods attribute as one row holding the attribute's name and a single value.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.GoodsAttrs

class AttrAdapter(dataList: MutableList<GoodsAttrs>):BaseQuickAdapter<GoodsAttrs, BaseViewHolder>(R.layout.item_attr, dataList) {
    override fun convert(holder: BaseViewHolder, item: GoodsAttrs) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.attr_name
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = getContent(item)
    }

    /**
     * Returns the first entry of attr_values, or an empty string when the list is empty. An
     * attribute with several values shows only the first, and one with none shows a blank field.
     */
    fun getContent(item: GoodsAttrs): String {
        return if (item.attr_values.isNotEmpty()){
            item.attr_values[0]
        }else{
            ""
        }
    }
}
