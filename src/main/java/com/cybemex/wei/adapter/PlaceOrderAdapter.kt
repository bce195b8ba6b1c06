/*
 * Binds the goods list on the order-placing screen. Each cart entry supplies its thumbnail, its
 * title, item_key_name as the unit line, the value from getShowPrice and a quantity label.
 */
package com.cybemex.wei.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.CartBean
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

class PlaceOrderAdapter(dataList: MutableList<CartBean>) :
    BaseQuickAdapter<CartBean, BaseViewHolder>(
        R.layout.item_place_order_goods_list,
        dataList
    ) {

    override fun convert(holder: BaseViewHolder, item: CartBean) {
        GlideTools.setGoodsImage(item.thumbnail, holder.getView(R.id.ivGoodsIcon))
        holder.getView<TextView>(R.id.tvName).text = item.title
        holder.getView<TextView>(R.id.tvUnitName).text = item.item_key_name
        holder.getView<PriceTextView>(R.id.tvPrice).text = item.getShowPrice()
        // The quantity is appended to a fixed prefix, so a num of 3 shows "数量x3". etInput only
        // receives plain text here.
        holder.getView<TextView>(R.id.etInput).text = "数量x" + item.num
    }
}
