/*
 * Binds one installment to a list row: its ftimes label followed by a full-width colon, the amount
 * still due in a PriceTextView, and the payment status wrapped in full-width parentheses.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Installment
import com.cybemex.wei.customview.PriceTextView

class AppointPayOrderAdapter(dataList: MutableList<Installment>):
    BaseQuickAdapter<Installment, BaseViewHolder>(R.layout.item_pay_appoint_order, dataList) {
    override fun convert(holder: BaseViewHolder, item: Installment) {
        holder.itemView.findViewById<TextView>(R.id.tvFirst).text = item.ftimes+"："
        holder.itemView.findViewById<PriceTextView>(R.id.tvSecond).text = item.should_paid_amount
        holder.itemView.findViewById<TextView>(R.id.tvState).text = "（${item.payment_fstatus}）"
    }
}
