/*
 * Binds browsed Goods rows with an image, title, price and struck-through market price, and
 * switches each row between two modes by isOpen. In open mode llHiddenButton is hidden and rlRight
 * is shown; otherwise it is the reverse. A check tap flips the item's isChecked and reports the
 * position, and a cart tap reports the position through addCartBack.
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
import com.cybemex.wei.customview.RoundRectImageView
import com.cybemex.wei.utils.GlideTools

class StepFeetAdapter(
    dataList: MutableList<Goods>,
    private var isOpen: Boolean = false,
    private val itemCheckCallBack: (Int) -> Unit,
    private val addCartBack: (Int) -> Unit
)
    : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_foot_steps, dataList)  {
    override fun convert(holder: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(item.thumbnail, holder.getView<RoundRectImageView>(R.id.ivGoodsIcon))
        holder.getView<TextView>(R.id.tvGoodsName).text = item.title
        holder.getView<PriceTextView>(R.id.tvPrice).text = item.price
        holder.getView<DeleteLineTextView>(R.id.tvMartPrice).text = item.market_price
        // Both views are set in either branch on every bind, because a recycled holder may still
        // show the other mode.
        if (isOpen) {
            holder.setVisible(R.id.llHiddenButton, false)
            holder.setVisible(R.id.rlRight, true)
        } else {
            holder.setVisible(R.id.llHiddenButton, true)
            holder.setVisible(R.id.rlRight, false)
        }
        holder.getView<ImageView>(R.id.ivSelect).isSelected = item.isChecked
        holder.getView<ImageView>(R.id.ivSelect).setOnClickListener {
            // The flag lives on the Goods object itself, so the owner can find the checked items
            // in the data list; notifyDataSetChanged then rebinds all rows.
            item.isChecked = !item.isChecked
            itemCheckCallBack(holder.adapterPosition)
            notifyDataSetChanged()
        }
        holder.getView<ImageView>(R.id.ivAddCar).setOnClickListener { addCartBack(holder.adapterPosition) }
    }

    fun isOpen(): Boolean = isOpen

    /**
     * Only the flag is stored here. Rows show the new mode the next time they are bound.
     */
    fun setOpen(isOpen : Boolean) {
        this.isOpen = isOpen


    }
}
