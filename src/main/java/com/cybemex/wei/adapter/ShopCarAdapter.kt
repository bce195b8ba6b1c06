/*
 * Binds cart entries to rows with a selection box, image, title, spec, price and a quantity
 * stepper. Quantity changes go to callBack as the new value and the row position. A selection tap
 * flips isSelected on the bean, redraws the whole list and then calls selectCallBack. The adapter
 * never writes item.num itself.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.CartBean
import com.cybemex.wei.callback.CwSingleCallBack
import com.cybemex.wei.customview.CalculateView
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

class ShopCarAdapter(
    dataList: MutableList<CartBean>,
    private val callBack: (value: Int, position: Int) -> Unit,
    private val selectCallBack: (position: Int) -> Unit
) : BaseQuickAdapter<CartBean, BaseViewHolder>(R.layout.item_shop_car, dataList) {

    override fun convert(holder: BaseViewHolder, item: CartBean) {
        holder.itemView.findViewById<ImageView>(R.id.ivCheckBox).isSelected = item.isSelected
        GlideTools.setGoodsImage(item.thumbnail, holder.itemView.findViewById(R.id.ivGoodsPic))
        holder.itemView.findViewById<TextView>(R.id.tvGoodsName).text = item.title
        // toString() is applied to item_key_name, so a null value shows as the text null.
        holder.itemView.findViewById<TextView>(R.id.tvColor).text = item.item_key_name.toString()
        holder.itemView.findViewById<PriceTextView>(R.id.tvPrice).text = item.price
        holder.itemView.findViewById<CalculateView>(R.id.calculateView).setValue(item.num)
        holder.itemView.findViewById<CalculateView>(R.id.calculateView).setClickResponse(object :
            CwSingleCallBack<Int> {
            override fun afterAction(t: Int) {
                // Only a value that differs from item.num is passed on. item.num is not updated
                // here, so it keeps the old value until the owner changes the data.
                if (item.num != t) {
                    callBack.invoke(t, holder.adapterPosition)
                }
            }
        })

        holder.itemView.findViewById<ImageView>(R.id.ivCheckBox).setOnClickListener {
            // isSelected is flipped on the bean before notifyDataSetChanged, so the full rebind
            // draws the new check state before selectCallBack receives the position.
            item.isSelected = !item.isSelected
            notifyDataSetChanged()
            selectCallBack.invoke(holder.adapterPosition)
        }
    }
}
