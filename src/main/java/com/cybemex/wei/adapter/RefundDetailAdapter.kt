/*
 * Binds each OrderRefund record into a row showing its creation time, reason, description and
 * review status. Every value is set as plain text straight from the record's fields, with no
 * formatting or null handling here.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.OrderRefund

class RefundDetailAdapter(dataList: MutableList<OrderRefund>) : BaseQuickAdapter<OrderRefund, BaseViewHolder>(R.layout.item_refund_order_detail, dataList) {
    override fun convert(helper: BaseViewHolder, item: OrderRefund) {
        helper.itemView.findViewById<TextView>(R.id.tvCreateTime).setText(item.created_at)
        helper.itemView.findViewById<TextView>(R.id.tvReason).setText(item.reason)
        helper.itemView.findViewById<TextView>(R.id.tvDesc).setText(item.description)
        //审核状态
        helper.itemView.findViewById<TextView>(R.id.tvStatus).setText(item.check_fstatus)
    }
}
