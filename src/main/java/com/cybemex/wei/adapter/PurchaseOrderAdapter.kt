/*
 * Binds goods into purchase-order rows with image, name, spec, price, a quantity stepper and a
 * check box. Tapping the check area flips the Goods object's isChecked in place, reports the row
 * position to selectBack and redraws every row. The stepper reports the position and the new count
 * to numberChangeBack without touching the item, so the caller decides whether num changes. A
 * second panel is hidden for enabled goods.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.callback.CwSingleCallBack
import com.cybemex.wei.customview.CalculateView
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools

class PurchaseOrderAdapter(dataList: MutableList<Goods>, private val numberChangeBack: (Int, Int) -> Unit, private val selectBack: (Int) -> Unit) : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_purchase_order, dataList) {
    override fun convert(helper: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(item.thumbnail,helper.itemView.findViewById<ImageView>(R.id.ivGoodsIcon))
        helper.itemView.findViewById<TextView>(R.id.tvPdName).setText(item.title)
        helper.itemView.findViewById<TextView>(R.id.tvSpec).setText(item.item_key_name)
        helper.itemView.findViewById<PriceTextView>(R.id.tvPrice).setText(item.price)
        helper.itemView.findViewById<CalculateView>(R.id.calculateView).value=item.num
        helper.itemView.findViewById<ImageView>(R.id.ivCheckBox).isSelected=item.isChecked
        helper.itemView.findViewById<RelativeLayout>(R.id.rlCheck).setOnClickListener {
            item.isChecked=!item.isChecked
            // adapterPosition is read when the click happens, not captured at bind time, so the
            // reported index follows later moves of the row.
            selectBack.invoke(helper.adapterPosition)
            notifyDataSetChanged()
        }
        helper.itemView.findViewById<CalculateView>(R.id.calculateView).setClickResponse(object :CwSingleCallBack<Int>{
            override fun afterAction(t: Int) {
                    numberChangeBack.invoke(helper.adapterPosition,t)
            }
        })
        // Only an is_enable value of exactly 1 hides llP2. Any other value, 0 included, shows it.
        if(item.is_enable==1){
            helper.itemView.findViewById<LinearLayout>(R.id.llP2).visibility=View.GONE
        }else{
            helper.itemView.findViewById<LinearLayout>(R.id.llP2).visibility=View.VISIBLE
        }
    }
}
