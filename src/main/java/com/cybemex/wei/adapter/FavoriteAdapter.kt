/*
 * Shows favorited Goods with thumbnail, title, price and market price, the latter in a
 * DeleteLineTextView. Tapping the favorite icon passes the row's adapter position, read at tap
 * time, to callBack, and the list itself is not changed here.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.DeleteLineTextView
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

class FavoriteAdapter(dataList: MutableList<Goods>, private val callBack:(Int)->Unit) :
    BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_favorite, data = dataList) {
    override fun convert(holder: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(item.thumbnail, holder.itemView.findViewById(R.id.ivGoodsIcon))
        holder.itemView.findViewById<TextView>(R.id.tvPdName).text = item.title
        // Both prices get a ¥ sign and a space, so price 9.9 shows as "¥ 9.9". The number is
        // printed as the bean holds it, with no formatting or rounding here.
        holder.itemView.findViewById<PriceTextView>(R.id.tvPrice).text = "\u00A5 ${item.price}"
        holder.itemView.findViewById<DeleteLineTextView>(R.id.tvMarketPrice).text = "\u00A5 ${item.market_price}"
        holder.itemView.findViewById<ImageView>(R.id.ivFavorite).setOnClickListener {
            callBack(holder.adapterPosition)
        }
    }


}
