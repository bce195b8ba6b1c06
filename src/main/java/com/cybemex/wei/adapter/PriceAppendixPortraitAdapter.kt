/*
 * Binds goods cells in the portrait appendix layout with only a thumbnail, the price and the
 * market price. Unlike the landscape adapter, it sets no title.
 */
package com.cybemex.wei.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.DeleteLineTextView
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

class PriceAppendixPortraitAdapter(dataList: MutableList<Goods>) :
    BaseQuickAdapter<Goods, BaseViewHolder>(
        R.layout.item_appendix_portrait,
        dataList
    ) {

    override fun convert(holder: BaseViewHolder, item: Goods) {

        GlideTools.setGoodsImage(item.thumbnail, holder.getView(R.id.ivGoodsIcon))
        holder.getView<PriceTextView>(R.id.tvPrice).text = item.price
        // Uses the same prefix as the landscape version, so a market_price of 99 shows "¥ 99".
        holder.getView<DeleteLineTextView>(R.id.tvOriginPrice).text = "¥ ${item.market_price}"
    }
}
