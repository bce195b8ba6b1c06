/*
 * Binds each Goods to a home product card showing the thumbnail through GlideTools, the title and
 * a price with a yuan sign in front. The price view is visible only when
 * AccountHelpUtils.isLogin() returns true and is GONE otherwise.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.utils.GlideTools

class GoodsAdapter(dataList: MutableList<Goods>) :
    BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_goods_for_home, dataList) {
    override fun convert(holder: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(
            item.thumbnail,
            holder.itemView.findViewById(R.id.ivGoodsIcon)
        )
        holder.itemView.findViewById<TextView>(R.id.tvGoodsName).text = item.title
        // The text is set even for logged-out users, and only visibility hides it. For example, a
        // price of 12.5 renders as ¥12.5.
        holder.itemView.findViewById<PriceTextView>(R.id.tvGoodsPrice).text = "¥"+item.price
        // Both branches set visibility so that a recycled card bound earlier in the other login
        // state does not keep the wrong state.
        if (AccountHelpUtils.isLogin()){
            holder.itemView.findViewById<PriceTextView>(R.id.tvGoodsPrice).visibility = View.VISIBLE

        }else{
            holder.itemView.findViewById<PriceTextView>(R.id.tvGoodsPrice).visibility = View.GONE

        }


    }
}
