/*
 * Binds each FixeIconBean to an item_fixed_constant row, loading its image resource into ivIcon
 * with Glide and putting its name in tvTitle.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R

class FixedConstantAdapter(dataList: MutableList<FixeIconBean>) :
    BaseQuickAdapter<FixeIconBean, BaseViewHolder>(R.layout.item_fixed_constant, dataList) {
    override fun convert(holder: BaseViewHolder, item: FixeIconBean) {
        // Glide ties the load to the adapter's context, and into() replaces any earlier request on
        // a recycled ImageView.
        Glide.with(context).load(item.imageResource)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivIcon))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.name
    }
}
