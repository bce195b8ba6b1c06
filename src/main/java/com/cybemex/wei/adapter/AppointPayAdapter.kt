/*
 * Shows each installment as two lines, one with amount and one with deadline.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Installment

/**
 * 指定付款方式
 */
class AppointPayAdapter(dataList: MutableList<Installment>):BaseQuickAdapter<Installment,BaseViewHolder>(R.layout.item_pay_appoint,dataList) {

    override fun convert(holder: BaseViewHolder, item: Installment) {
        // ftimes and amount are joined by "¥", e.g. ftimes "1" and amount "200" give "1¥200".
        holder.itemView.findViewById<TextView>(R.id.tvFirst).text = "${item.ftimes}¥${item.amount}"
        // The payment status follows the deadline in full-width parentheses.
        holder.itemView.findViewById<TextView>(R.id.tvSecond).text = "截止时间："+item.payment_end_at+"（${item.payment_fstatus}）"
    }
}
