/*
 * Binds one payment record of an invoice order, nested inside each row of InvoiceManageAdapter:
 * the finish time and the amount after a yuan sign prefix. The amount is inserted as given, with
 * no formatting.
 */
package com.cybemex.wei.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.PaymentList

class InvoiceManageInnerAdapter(
    dataList: MutableList<PaymentList>
) :
    BaseQuickAdapter<PaymentList, BaseViewHolder>(R.layout.item_invoice_manage_inner, dataList) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: PaymentList) {
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.finish_at
        holder.itemView.findViewById<TextView>(R.id.tvPayRecord).text = "支付¥ ${item.amount}"
    }
}
