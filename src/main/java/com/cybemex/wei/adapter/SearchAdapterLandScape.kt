/*
 * Binds Goods to a landscape search row and swaps between an add-to-cart icon and a check box
 * depending on isOpenComparePrice. Taps go to callBack with the row position and a flag that tells
 * the two icons apart.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.utils.GlideTools

class SearchAdapterLandScape(
    var isOpenComparePrice: Boolean = false, dataList: MutableList<Goods>,
    private val callBack: (position: Int, isAddCart: Boolean) -> Unit
) : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_search_land_scape, dataList) {

    override fun convert(holder: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(item.thumbnail, holder.getView(R.id.ivGoodsPic))
        holder.setText(R.id.tvGoodsName, item.title)
        holder.setText(R.id.tvPrice, item.price)
        // In compare-price mode the cart icon is hidden and the check box is shown; otherwise it
        // is the other way round. A change to isOpenComparePrice only shows once rows are rebound.
        if (isOpenComparePrice) {
            holder.setGone(R.id.ivAddShopCar, true)
            holder.setGone(R.id.ivCheck, false)
        } else {
            holder.setGone(R.id.ivAddShopCar, false)
            holder.setGone(R.id.ivCheck, true)
        }
        // The cart icon is always reset to unselected, while the check box follows item.isChecked,
        // which this adapter never changes itself.
        holder.itemView.findViewById<ImageView>(R.id.ivAddShopCar).isSelected = false
        holder.itemView.findViewById<ImageView>(R.id.ivCheck).isSelected = item.isChecked

        // adapterPosition is read at tap time, so it can be NO_POSITION (-1) if the row is being
        // removed. true marks the cart icon and false marks the check box.
        holder.itemView.findViewById<ImageView>(R.id.ivAddShopCar).setOnClickListener {
            callBack.invoke(holder.adapterPosition, true)
        }

        holder.itemView.findViewById<ImageView>(R.id.ivCheck).setOnClickListener {
            callBack.invoke(holder.adapterPosition, false)
        }
    }
}
