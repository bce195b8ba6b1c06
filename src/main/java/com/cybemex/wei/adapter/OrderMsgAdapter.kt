/*
 * Shows order messages by setting each MessageBean's title, created_at time and content as text.
 * Tapping a row hands the whole bean to CommonUtils.messageJump.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.MessageBean
import com.cybemex.wei.utils.CommonUtils

class OrderMsgAdapter(dataList: MutableList<MessageBean>) :
    BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_msg_order, dataList) {

    override fun convert(holder: BaseViewHolder, item: MessageBean) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.created_at
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
        // The listener is set again on each bind, so it captures the item currently shown by this
        // recycled row.
        holder.itemView.setOnClickListener {
            CommonUtils.messageJump(item)
        }
    }
}
