/*
 * Binds category titles for a selectable side list from each item's isSelected flag. The title's
 * selected state follows the flag, and the view with id view shows only for the selected entry.
 * The flag is read here, never changed.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Categories

class LeftSortAdapter(
    dataList: MutableList<Categories>
) :
    BaseQuickAdapter<Categories, BaseViewHolder>(R.layout.item_left_sort, dataList) {
    override fun convert(holder: BaseViewHolder, item: Categories) {
        holder.itemView.findViewById<TextView>(R.id.tvLeftTitle).isSelected = item.isSelected
        holder.setGone(R.id.view, !item.isSelected)
        holder.itemView.findViewById<TextView>(R.id.tvLeftTitle).text = item.name
    }
}
