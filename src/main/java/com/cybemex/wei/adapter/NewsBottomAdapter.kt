/*
 * Binds each Goods to the item_news_bottom layout. Its thumbnail is loaded through GlideTools, and
 * its title and price are set as text.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

class NewsBottomAdapter(dataList: MutableList<Goods>) :
    BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_news_bottom, dataList) {
    override fun convert(holder: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(item.thumbnail, holder.itemView.findViewById(R.id.ivPicsBt))
        holder.itemView.findViewById<TextView>(R.id.tvNameBt).text = item.title
        // The price string is assigned unchanged; the adapter does no formatting.
        holder.itemView.findViewById<PriceTextView>(R.id.tvPrice).text = item.price
    }
}
