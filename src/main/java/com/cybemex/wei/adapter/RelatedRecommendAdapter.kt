/*
 * Binds goods into related-recommendation rows with image, name and a price.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

class RelatedRecommendAdapter(dataList:MutableList<Goods>) : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_relate_recommend,dataList) {
    override fun convert(helper: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(item.thumbnail,helper.itemView.findViewById<ImageView>(R.id.ivPic))
        helper.itemView.findViewById<TextView>(R.id.tvPdName).setText(item.title)
        // Unlike the other goods adapters here, this row shows market_price rather than price,
        // prefixed with the ¥ sign by string concatenation. The price is shown whether or not
        // anyone is logged in.
        helper.itemView.findViewById<PriceTextView>(R.id.tvPdPrice).setText("¥"+item.market_price)
    }
}
