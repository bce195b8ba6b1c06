/*
 * Binds each tracking entry of a shipment as two texts: the event description from context and its
 * time from ftime. Rows have no click handling.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.LogisticInfoBean

class LogisticAdapter(
    dataList: MutableList<LogisticInfoBean>
) :
    BaseQuickAdapter<LogisticInfoBean, BaseViewHolder>(R.layout.item_logistic, dataList) {
    override fun convert(holder: BaseViewHolder, item: LogisticInfoBean) {
        holder.itemView.findViewById<TextView>(R.id.tvContext).text = item.context
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.ftime
    }
}
