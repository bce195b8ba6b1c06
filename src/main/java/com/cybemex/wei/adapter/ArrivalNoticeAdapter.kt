/*
 * Fills each message row with its title, creation time and content, and makes the whole row
 * clickable so the tapped message goes to CommonUtils.messageJump.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.MessageBean
import com.cybemex.wei.utils.CommonUtils

class ArrivalNoticeAdapter(dataList: MutableList<MessageBean>) :
    BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_arrival_notice, dataList) {
    override fun convert(holder: BaseViewHolder, item: MessageBean) {
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tvTitle)
        val tvTime = holder.itemView.findViewById<TextView>(R.id.tvTime)
        val tvContent = holder.itemView.findViewById<TextView>(R.id.tvContent)
        tvTitle.text = item.title
        tvTime.text = item.created_at
        tvContent.text = item.content


        // The listener is set again on every bind, so a recycled row always passes the message it
        // currently shows, not the one it was first bound to.
        holder.itemView.setOnClickListener {
            // 根据消息类型跳转到对应页面
            CommonUtils.messageJump(item)


        }
    }
}
