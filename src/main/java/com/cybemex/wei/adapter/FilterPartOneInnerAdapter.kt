/*
 * Binds each FilterChild to a tvCustom label that shows key_name and is marked selected when
 * isSelect1 is true. A click passes the row's position and this adapter to callBack, and the
 * caller performs the toggle.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.FilterChild

class FilterPartOneInnerAdapter(dataList: MutableList<FilterChild>,var callBack: (Int,FilterPartOneInnerAdapter) -> Unit) :
    BaseQuickAdapter<FilterChild, BaseViewHolder>(R.layout.item_filter_part_one_inner, dataList) {
    override fun convert(holder: BaseViewHolder, item: FilterChild) {
        holder.itemView.findViewById<TextView>(R.id.tvCustom).setOnClickListener {

            // adapterPosition is read when the click happens, so it can be
            // RecyclerView.NO_POSITION while the row is being removed, and callers must check for
            // it.
            callBack(holder.adapterPosition,this)
        }
        holder.itemView.findViewById<TextView>(R.id.tvCustom).run {
            isSelected = item.isSelect1
            text = item.key_name
        }



    }
}
