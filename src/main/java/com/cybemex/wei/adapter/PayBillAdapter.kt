/*
 * Fills one bill-detail row for each cart entry. BaseQuickAdapter calls convert whenever a
 * position is bound, and convert copies the entry's thumbnail, title, item_key_name, unit price,
 * quantity and prom_amount into the row's views.
 */
package com.cybemex.wei.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.CartBean
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

class PayBillAdapter(dataList: MutableList<CartBean>) :
    BaseQuickAdapter<CartBean, BaseViewHolder>(
        R.layout.item_bill_detail_info,
        dataList
    ) {

    override fun convert(holder: BaseViewHolder, item: CartBean) {
        GlideTools.setGoodsImage(item.thumbnail, holder.getView(R.id.ivGoodsIcon))
        holder.getView<TextView>(R.id.tvName).text = item.title
        holder.getView<TextView>(R.id.tvSpec).text = item.item_key_name
        holder.getView<PriceTextView>(R.id.tvSinglePrice).text = item.price
        // num goes through a string template, so a count of 3 shows as "3".
        holder.getView<TextView>(R.id.tvCount).text = "${item.num}"
        holder.getView<PriceTextView>(R.id.tvYh).text = item.prom_amount
    }
}
