/*
 * Square-grid version of the landscape search list. It binds the Goods image, title and price the
 * same way, uses the same compare-price toggle between cart icon and check box, and keeps the same
 * callBack contract; only the row layout differs.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.utils.GlideTools

class SearchAdapterSquare(
    var isOpenComparePrice: Boolean = false, dataList: MutableList<Goods>,
    private val callBack: (position: Int, isAddCart: Boolean) -> Unit
) : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_search_square, dataList) {

    override fun convert(holder: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(item.thumbnail, holder.getView(R.id.ivGoodsPic))
        holder.setText(R.id.tvGoodsName, item.title)
        holder.setText(R.id.tvPrice, item.price)
        // isOpenComparePrice is a var that is read at bind time. After changing it, the owner has
        // to rebind the rows, for example with notifyDataSetChanged, before the icons swap.
        if (isOpenComparePrice) {
            holder.setGone(R.id.ivAddShopCar, true)
            holder.setGone(R.id.ivCheck, false)
        } else {
            holder.setGone(R.id.ivAddShopCar, false)
            holder.setGone(R.id.ivCheck, true)
        }
        // Both selection states are written on every bind because views are recycled. Without
        // this, a reused view would keep the previous item's state.
        holder.itemView.findViewById<ImageView>(R.id.ivAddShopCar).isSelected = false
        holder.itemView.findViewById<ImageView>(R.id.ivCheck).isSelected = item.isChecked

        // The position is taken when clicked, not when bound. isAddCart is true for the cart icon
        // and false for the check box.
        holder.itemView.findViewById<ImageView>(R.id.ivAddShopCar).setOnClickListener {
            // If the row is gone when tapped, the position passed can be NO_POSITION (-1), so the
            // receiver should check it before indexing the data.
            callBack.invoke(holder.adapterPosition, true)
        }

        holder.itemView.findViewById<ImageView>(R.id.ivCheck).setOnClickListener {
            callBack.invoke(holder.adapterPosition, false)
        }
    }
}
