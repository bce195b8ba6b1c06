/*
 * Binds goods rows in the landscape appendix layout. Thumbnail, title and price come straight from
 * Goods, and market_price is shown as a second price with a prefix.
 */
package com.cybemex.wei.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.DeleteLineTextView
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

class PriceAppendixLandScapeAdapter(dataList: MutableList<Goods>) :
    BaseQuickAdapter<Goods, BaseViewHolder>(
        R.layout.item_appendix_landscape,
        dataList
    ) {

    override fun convert(holder: BaseViewHolder, item: Goods) {

        GlideTools.setGoodsImage(item.thumbnail, holder.getView(R.id.ivGoodsIcon))
        holder.getView<TextView>(R.id.tvName).text = item.title
        holder.getView<PriceTextView>(R.id.tvPrice).text = item.price
        // The currency sign and a space are added here, so a market_price of 99 shows "¥ 99".
        // tvPrice, by contrast, gets the price value unchanged.
        holder.getView<DeleteLineTextView>(R.id.tvOriginPirce).text = "¥ ${item.market_price}"
    }
}
