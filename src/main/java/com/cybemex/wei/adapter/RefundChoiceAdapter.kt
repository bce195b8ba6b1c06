/*
 * Lists goods for a return or exchange, each row with image, name, spec, price and a quantity
 * stepper. The stepper is seeded with selectNumber and num. When the stepper changes, the chosen
 * count is written back into the Goods object and the whole list is redrawn, so callers read the
 * selections from the shared data list.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.callback.CwSingleCallBack
import com.cybemex.wei.customview.CalculateView
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

/**
 * 退换货商品列表
 */
class RefundChoiceAdapter (dataList: MutableList<Goods>) : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_refund_goods_select, dataList) {
    override fun convert(helper: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(item.thumbnail,helper.itemView.findViewById<ImageView>(R.id.ivImage))
        helper.itemView.findViewById<TextView>(R.id.tvName).setText(item.title)
        helper.itemView.findViewById<TextView>(R.id.tvSpec).setText(item.item_key_name )
        helper.itemView.findViewById<PriceTextView>(R.id.tvPrice).setText(item.price)
        helper.itemView.findViewById<CalculateView>(R.id.calculateView).setValue(item.selectNumber,item.num)

        helper.itemView.findViewById<CalculateView>(R.id.calculateView).setClickResponse(object : CwSingleCallBack<Int> {
            override fun afterAction(t: Int) {
               // Writing to the item itself is what keeps the count, because notifyDataSetChanged
               // rebinds the row from this data.
               item.selectNumber=t
               notifyDataSetChanged()
            }

        })

    }
}
