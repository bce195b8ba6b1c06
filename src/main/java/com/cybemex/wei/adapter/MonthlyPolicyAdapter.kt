/*
 * Binds message entries with title, creation time and content, and makes each row tappable. A
 * click passes the bound MessageBean to CommonUtils.messageJump.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.MessageBean
import com.cybemex.wei.utils.CommonUtils

class MonthlyPolicyAdapter(
    dataList: MutableList<MessageBean>
) :
    BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_monthly_policy, dataList) {
    override fun convert(holder: BaseViewHolder, item: MessageBean) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.created_at
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
        // The listener sits on the whole item view, so a tap anywhere in the row fires it, using
        // the item captured at this bind.
        holder.itemView.setOnClickListener {
            CommonUtils.messageJump(item)
        }
    }
}
