/*
 * Fills an item_ti_xian_record row for each TradeRecord with its creation time, status, title,
 * amount and trade type. Each field is copied unchanged into its TextView, with no formatting or
 * click handling.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.TradeRecord

class WithDrawalAdapter(dataList: MutableList<TradeRecord>) : BaseQuickAdapter<TradeRecord, BaseViewHolder>(R.layout.item_ti_xian_record, dataList){
    override fun convert(holder: BaseViewHolder, item: TradeRecord) {
        holder.itemView.findViewById<TextView>(R.id.tvTime).setText(item.created_at)
        holder.itemView.findViewById<TextView>(R.id.tvFstatus).setText(item.fstatus)
        holder.itemView.findViewById<TextView>(R.id.tvTitle).setText(item.title)
        // famount is shown exactly as received, so any sign or currency text must already be in
        // the value.
        holder.itemView.findViewById<TextView>(R.id.tvAmount).setText(item.famount)
        holder.itemView.findViewById<TextView>(R.id.tvPayWay).setText(item.trade_ftype)
    }

}
