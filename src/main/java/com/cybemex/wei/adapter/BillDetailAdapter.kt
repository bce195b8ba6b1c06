/*
 * Binds one bill entry per row. The order number and the payment type get Chinese labels in front.
 * The time, title and amount are shown through toString(), and the amount appears in a
 * PriceTextView.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.BillDetailBeanList
import com.cybemex.wei.customview.PriceTextView

class BillDetailAdapter(dataList: MutableList<BillDetailBeanList>):BaseQuickAdapter<BillDetailBeanList, BaseViewHolder>
    (R.layout.item_bill_detail, dataList) {
    override fun convert(holder: BaseViewHolder, item: BillDetailBeanList) {
        holder.itemView.findViewById<TextView>(R.id.tvOrderNo).text = "订单号："+item.order_no
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.created_at.toString()
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title.toString()
        holder.itemView.findViewById<PriceTextView>(R.id.tvMoney).text = item.amount.toString()
        holder.itemView.findViewById<TextView>(R.id.tvPayWay).text = "支付方式："+item.ftype.toString()
    }

}
