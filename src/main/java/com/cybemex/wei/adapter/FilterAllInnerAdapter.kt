/*
 * Binds each FilterChild to an item_filter_all_inner row, showing the check icon only when
 * isSelect1 is true.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.FilterChild

class FilterAllInnerAdapter(dataList: MutableList<FilterChild>) :
    BaseQuickAdapter<FilterChild, BaseViewHolder>(R.layout.item_filter_all_inner, dataList) {
    override fun convert(holder: BaseViewHolder, item: FilterChild) {
        // INVISIBLE rather than GONE keeps the icon's space, so rows keep the same size whether
        // checked or not.
        holder.itemView.findViewById<ImageView>(R.id.ivCheck)
            .visibility = if (item.isSelect1) View.VISIBLE else View.INVISIBLE
    }
}
