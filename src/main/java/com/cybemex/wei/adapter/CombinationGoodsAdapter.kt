/*
 * Lists goods for a combination order, each with a selection toggle. Tapping a row's select area
 * flips isChecked on that Goods object in the shared list. It then passes the row position to
 * selectCallBack and rebinds every row, so each icon shows the new state.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.DeleteLineTextView
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

//搭配下单
class CombinationGoodsAdapter(dataList: MutableList<Goods>, private val selectCallBack: (Int) -> Unit) :
    BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_combination_place_order, dataList) {

    override fun convert(holder: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(item.thumbnail, holder.itemView.findViewById(R.id.ivMain))
        holder.itemView.findViewById<TextView>(R.id.tvMainTitle).text = item.title
        //活动价格
        holder.itemView.findViewById<PriceTextView>(R.id.tvPromotionPrice).text = item.prom_price
        //划线价格
        holder.itemView.findViewById<DeleteLineTextView>(R.id.tvMartPrice).text = "¥${item.price}"
        //搭配节省
        holder.itemView.findViewById<TextView>(R.id.tvFianlResult).text = "搭配节省¥${item.prom_amount}"
        //子商品选中按钮
        holder.itemView.findViewById<ImageView>(R.id.ivChildSelect).isSelected = item.isChecked
        // The flip happens before the callback, so the caller already sees the new isChecked;
        // adapterPosition is read at click time, so it is current even if rows moved since
        // binding.
        holder.itemView.findViewById<RelativeLayout>(R.id.rlChildSelect).setOnClickListener {
            item.isChecked = !item.isChecked
            selectCallBack(holder.adapterPosition)
            // A full refresh rather than a single-row update, so every row is bound again after
            // the change.
            notifyDataSetChanged()
        }

    }
}
