/*
 * Binds product rows with six fields: name, category, model, brand, market price and purchase
 * price. Both prices go into PriceTextView. The delete control reports the row's adapter position
 * through deleteBack, so the caller decides how to remove the item and refresh the list.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.OnShopContent
import com.cybemex.wei.customview.PriceTextView

/**
 * 商品编辑落地
 */
class AgreementOnShopAdapter(dataList: MutableList<OnShopContent>,private val deleteBack:(position:Int)->Unit) :
    BaseQuickAdapter<OnShopContent, BaseViewHolder>(R.layout.drawer_item, dataList) {

    override fun convert(holder: BaseViewHolder, item: OnShopContent) {
        holder.itemView.findViewById<TextView>(R.id.tvBig1).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tvBig2).text = item.cat_name
        holder.itemView.findViewById<TextView>(R.id.tvBig3).text = item.model_no
        holder.itemView.findViewById<TextView>(R.id.tvBig4).text = item.brand_name
        holder.itemView.findViewById<PriceTextView>(R.id.tvBig5).text = item.market_price
        holder.itemView.findViewById<PriceTextView>(R.id.tvBig6).text = item.purchase_price
        holder.itemView.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // The position is read when the click happens rather than at bind time, so it matches
            // the row's current place; it is -1 if the row is unbound.
            deleteBack(holder.adapterPosition)
        }

    }
}
