/*
 * Fills the same item_goods_need row as RequiredGoodsAdapter, but from Goods items, and takes the
 * spec text from item_key_name.
 */
package com.cybemex.wei.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.utils.GlideTools

class RequiredGoodsAdapter2(dataList: MutableList<Goods>) : BaseQuickAdapter<Goods, BaseViewHolder>(
    R.layout.item_goods_need, dataList
) {

    override fun convert(holder: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(item.thumbnail, holder.itemView.findViewById(R.id.ivGoodsIcon))
        holder.itemView.findViewById<TextView>(R.id.tvPdName).text = item.title
        // Because of the concatenation, a null item_key_name would show as the word null after the
        // label.
        holder.itemView.findViewById<TextView>(R.id.tvPdColor).text = "规格：" + item.item_key_name
        holder.itemView.findViewById<TextView>(R.id.tvPrice).text = "数量：" + item.num
    }
}
