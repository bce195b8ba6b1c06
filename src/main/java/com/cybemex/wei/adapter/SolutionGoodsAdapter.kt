/*
 * Binds Goods into item_goods_solution rows: a GlideTools image, the title, the item_key_name spec
 * text and the price. A tap on the add-to-cart icon goes to the owner through addShopCarBack,
 * carrying the row position.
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

class SolutionGoodsAdapter(
        dataList: MutableList<Goods>,
        private val addShopCarBack: (Int) -> Unit
)
    : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_goods_solution, dataList)  {
    override fun convert(holder: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(item.thumbnail, holder.getView<ImageView>(R.id.ivGoodsIcon))
        holder.getView<TextView>(R.id.tvName).text = item.title
        holder.getView<TextView>(R.id.tvSpec).text = item.item_key_name
        holder.getView<PriceTextView>(R.id.tvPrice).text = item.price

        // The position is read when the tap happens, not when the row is bound, so it follows
        // later moves; it is -1 (NO_POSITION) if the row is being removed.
        holder.getView<ImageView>(R.id.ivAddShopCar).setOnClickListener { addShopCarBack(holder.adapterPosition) }
    }
}
