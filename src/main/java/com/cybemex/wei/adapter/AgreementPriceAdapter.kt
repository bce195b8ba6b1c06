/*
 * Binds one row per agreement-priced goods item, showing name, brand, unit, price and remark.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods

class AgreementPriceAdapter(dataList: MutableList<Goods>):
    BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_agreement_price,dataList){
    override fun convert(holder: BaseViewHolder, item: Goods) {
        holder.itemView.findViewById<TextView>(R.id.tvAgreementP1).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tvAgreementP3).text = item.brand_name
        holder.itemView.findViewById<TextView>(R.id.tvAgreementP4).text = item.unit
        // The raw price is prefixed with "¥" and gets no other formatting, e.g. price "12.50"
        // shows "¥12.50".
        holder.itemView.findViewById<TextView>(R.id.tvAgreementP5).text = "¥"+item.price
        holder.itemView.findViewById<TextView>(R.id.tvAgreementP6).text = item.remark
    }
}
