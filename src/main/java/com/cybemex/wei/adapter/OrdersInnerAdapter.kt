/*
 * Shows the goods inside one order. The thumbnail loads through GlideTools, and the row shows the
 * title, the spec from item_key_name, the unit price and the quantity.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

class OrdersInnerAdapter(dataList: MutableList<Goods>) :
    BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_orders_inner, dataList) {

    override fun convert(holder: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(item.thumbnail,holder.itemView.findViewById(R.id.ivGoodsIcon))
        holder.itemView.findViewById<TextView>(R.id.tvGoodsName).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvColor).text = item.item_key_name
        holder.itemView.findViewById<PriceTextView>(R.id.tvUnitPrice).text = item.price
        // The quantity follows a fixed label, so num 2 shows that label and then 2.
        holder.itemView.findViewById<TextView>(R.id.tvCount).text = "数量："+item.num
    }
}
